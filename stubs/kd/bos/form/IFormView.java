// Stand-in for the kd.bos platform: the view of a form.
package kd.bos.form;

public interface IFormView {
    void updateView(String key);
}
