package journeymap.client.ui.component.dropdown;

/**
 * What a drop-down item tells when it is picked.
 */
public interface SelectableParent {

    /**
     * Called on every click, also when the item is already selected.
     */
    void setSelected(DropDownItem item);
}
