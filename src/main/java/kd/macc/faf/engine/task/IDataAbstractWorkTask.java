package kd.macc.faf.engine.task;

/**
 * A task of the analysis engine, named by its constructor. Running it does the task's job;
 * doTaskJob gives the job's result to a caller that wants it.
 */
public abstract class IDataAbstractWorkTask<T> implements Runnable {

    protected final String taskName;

    protected IDataAbstractWorkTask(String taskName) {
        this.taskName = taskName;
    }

    protected abstract T doTaskJob();
}
