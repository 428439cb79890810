package kd.macc.faf.engine.model;

/**
 * The input of a data table creation task: the analysis model, the table's number and name, and
 * whether only the detail table is built.
 */
public class FAFWorkTaskMeta implements IWorkTaskTransLog {

    private final Long analysisModelId;
    private final String tableNumber;
    private final String tableName;
    private final boolean onlyDetailTable;

    public FAFWorkTaskMeta(Long analysisModelId, String tableNumber, String tableName, boolean onlyDetailTable) {
        this.analysisModelId = analysisModelId;
        this.tableNumber = tableNumber;
        this.tableName = tableName;
        this.onlyDetailTable = onlyDetailTable;
    }

    public Long getAnalysisModelId() {
        return analysisModelId;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isOnlyDetailTable() {
        return onlyDetailTable;
    }
}
