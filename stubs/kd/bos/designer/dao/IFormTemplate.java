// Stand-in for the kd.bos platform: a form template's new form and entity metadata.
package kd.bos.designer.dao;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public interface IFormTemplate {
    FormMetadata getFormMetadata();

    EntityMetadata getEntityMetadata();
}
