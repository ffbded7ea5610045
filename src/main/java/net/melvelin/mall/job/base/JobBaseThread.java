/*
 * A Thread subclass whose two constructors only pass through to Thread's.
 */
package net.melvelin.mall.job.base;

public class JobBaseThread extends Thread {

    public JobBaseThread() {
        super();
    }

    public JobBaseThread(Runnable r) {
        super(r);
    }
}
