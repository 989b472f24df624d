// Replacement API server (test scope): a refused request, answered as {"status":false,"error_code":code}.
package stubserver;

public class Fail extends Exception {
	public final String code;

	public Fail(String code) {
		super(code);
		this.code = code;
	}
}
