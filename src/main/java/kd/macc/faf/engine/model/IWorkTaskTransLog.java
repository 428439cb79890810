package kd.macc.faf.engine.model;

/**
 * What a work task is given to do; each kind of task reads its own implementation.
 */
public interface IWorkTaskTransLog {
}
