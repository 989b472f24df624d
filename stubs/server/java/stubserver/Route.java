// Replacement API server (test scope): one /api/ endpoint; the returned object becomes "data".
package stubserver;

public interface Route {
	Object call(Req req) throws Fail;
}
