// Stand-in for the kd.bos platform: the root view element of a basedata form, with its list page.
package kd.bos.metadata.form;

public class BasedataFormAp extends FormAp {
    private FormMetadata listMeta;
    public void setListMeta(FormMetadata listMeta) { this.listMeta = listMeta; }
    public FormMetadata getListMeta() { return listMeta; }
}
