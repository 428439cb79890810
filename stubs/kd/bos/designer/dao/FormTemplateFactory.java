// Stand-in for the kd.bos platform: makes a new basedata form (root BasedataFormAp) and its entity (root BaseEntity).
package kd.bos.designer.dao;

import kd.bos.dataentity.utils.Uuid8;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.FormMetadata;

public class FormTemplateFactory {
    public static IFormTemplate createTemplate(String formModelType) {
        FormMetadata formMeta = new FormMetadata();
        formMeta.setId(Uuid8.generateShortUuid());
        formMeta.setModelType(formModelType);
        BasedataFormAp rootAp = new BasedataFormAp();
        rootAp.setId(Uuid8.generateShortUuid());
        formMeta.getItems().add(rootAp);
        EntityMetadata entityMeta = new EntityMetadata();
        entityMeta.getItems().add(new BaseEntity());
        return new IFormTemplate() {
            @Override
            public FormMetadata getFormMetadata() {
                return formMeta;
            }

            @Override
            public EntityMetadata getEntityMetadata() {
                return entityMeta;
            }
        };
    }
}
