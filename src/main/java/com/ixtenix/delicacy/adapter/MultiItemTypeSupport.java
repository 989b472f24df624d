package com.ixtenix.delicacy.adapter;

/***
 * 多个列表条目布局的支持
 */
public interface MultiItemTypeSupport<T> {

    /***
     * 获取总共有多少种列表的类型
     */
    int getViewTypeCount();

    /***
     * 获取对应的item所对应的layout的样式
     *
     * @param position 位置
     * @param t        集合的参数
     */
    int getLayoutId(int position, T t);

    /***
     * 获取每个条目对应的类型
     *
     * @param position 位置
     * @param t        集合的参数
     */
    int getItemViewType(int position, T t);
}
