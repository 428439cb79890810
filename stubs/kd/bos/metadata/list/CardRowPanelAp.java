// Stand-in for the kd.bos platform: a view element that keeps what is set on it.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ControlAp;

public class CardRowPanelAp extends ControlAp<CardRowPanelAp> {
}
