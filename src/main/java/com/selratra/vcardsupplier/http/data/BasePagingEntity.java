/*
 * Paging state shared by list replies such as TradesEntity: the page number and whether another
 * page follows. These default to 0 and false until set.
 */
package com.selratra.vcardsupplier.http.data;

public class BasePagingEntity {

    private int curPage;      //当前页

    private boolean hasNext;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
