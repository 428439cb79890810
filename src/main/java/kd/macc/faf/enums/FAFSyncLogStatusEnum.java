package kd.macc.faf.enums;

/**
 * The outcome of a task.
 */
public enum FAFSyncLogStatusEnum {
    SUCCESS,
    FAILURE
}
