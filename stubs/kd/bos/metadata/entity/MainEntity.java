// Stand-in for the kd.bos platform: the root entity of a form, with its table and db route.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.entity.operation.Operation;

public class MainEntity extends EntityItem<Object> {
    private final List<Operation> operations = new ArrayList<>();
    private String tableName;
    private String dbRoute;
    private BusinessControl businessControl = new BusinessControl();
    private Map<String, Object> customProperties;
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getdbRoute() { return dbRoute; }
    public void setdbRoute(String dbRoute) { this.dbRoute = dbRoute; }
    public BusinessControl getBusinessControl() { return businessControl; }
    public void setBusinessControl(BusinessControl businessControl) { this.businessControl = businessControl; }
    public Map<String, Object> getCustomProperties() { return customProperties; }
    public void setCustomProperties(Map<String, Object> customProperties) { this.customProperties = customProperties; }
    public List<Operation> getOperations() { return operations; }
}
