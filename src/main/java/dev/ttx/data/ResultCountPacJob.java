/*
 * Plain holder for three counts that callers set independently; nothing here checks that closed
 * plus unClosed equals total.
 */
package dev.ttx.data;

public class ResultCountPacJob {
    private int total;
    private int closed;
    private int unClosed;

    public ResultCountPacJob() {
        super();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getUnClosed() {
        return unClosed;
    }

    public void setUnClosed(int unClosed) {
        this.unClosed = unClosed;
    }
}
