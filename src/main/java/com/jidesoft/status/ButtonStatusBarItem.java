package com.jidesoft.status;

import com.jidesoft.swing.NullButton;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A status bar item that is based on a button.
 */
public class ButtonStatusBarItem
        extends StatusBarItem {

    private AbstractButton _button;

    private String itemName;

    public ButtonStatusBarItem() {
        // The no-argument form uses an empty item name.
        this("");
    }

    public ButtonStatusBarItem(String itemName) {
        setLayout(new BorderLayout());
        // The button is created through an overridable method and added before customizeButton
        // runs, so subclasses customize a button that is already in the layout.
        add(_button = createButton(), BorderLayout.CENTER);
        customizeButton(_button);
        this.itemName = itemName;
    }

    public ButtonStatusBarItem(Action action) {
        setLayout(new BorderLayout());
        add(_button = createButton(), BorderLayout.CENTER);
        customizeButton(_button);
        _button.setAction(action);
        // String.valueOf turns a missing NAME into the text "null" rather than a null item name,
        // and the action itself must not be null.
        this.itemName = String.valueOf(action.getValue(Action.NAME));
    }

    /**
     * Customizes the button after creation.
     *
     * @param button the button being customized.
     */
    protected void customizeButton(AbstractButton button) {
        PortingUtils.removeFocus(button);
        PortingUtils.removeButtonBorder(button);
        button.setOpaque(false);
    }

    /**
     * Creates a button. You can override this method to create a button of your own if needed.
     *
     * @return a button
     */
    protected AbstractButton createButton() {
        return new NullButton() {
            @Override
            public Point getToolTipLocation(MouseEvent event) {
                if (SystemInfo.isJdk6Above()) {
                    return super.getToolTipLocation(event);
                }
                else {
                    // Before JDK 6 the tooltip is placed using the button's own location, shifted
                    // down by the height minus one font line, so a 20 px button with a 14 px font
                    // line moves it 6 px lower.
                    Point location = getLocation();
                    FontMetrics fm = getFontMetrics(getFont());
                    location.y += getHeight() - fm.getHeight();
                    return location;
                }
            }
        };
    }

    /**
     * Sets the text in this button.
     *
     * @param text the text
     */
    public void setText(String text) {
        _button.setText(text);
    }

    /**
     * Sets the tool tip for this button.
     *
     * @param text the tool tip
     */
    public void setToolTip(String text) {
        _button.setToolTipText(text);
    }

    /**
     * Sets the icon displayed on this button.
     *
     * @param icon icon displayed on this button.
     */
    public void setIcon(Icon icon) {
        _button.setIcon(icon);
    }

    /**
     * Sets the status item enable or disable.
     *
     * @param enabled Set to true to enable the status item, otherwise, set to false.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner button is enabled or disabled, and this item's own enabled state is left
        // unchanged.
        _button.setEnabled(enabled);
    }

    /**
     * Adds an action listener on the clicking action of this button.
     *
     * @param listener the listener being added.
     */
    public void addActionListener(ActionListener listener) {
        _button.addActionListener(listener);
    }

    /**
     * Gets the component of the item used in StatusBar.
     *
     * @return the component.
     */
    public Component getComponent() {
        return _button;
    }

    /*
     * Gets the preferred size of this <code>StatusBarItem</code>.
     *
     * @return the preferred size
     */
    @Override
    public Dimension getPreferredSize() {
        // if user didn't specify preferred width, we use the preferred width of button.
        if (getPreferredWidth() == 0) {
            Dimension buttonSize = _button.getPreferredSize();
            Insets insets = getInsets();
            return new Dimension(buttonSize.width + insets.left + insets.right, super.getPreferredSize().height);
        }
        else {
            return super.getPreferredSize();
        }
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // updateUI can run from the superclass constructor before _button is assigned, so the null
        // check is required; the border is removed again because a look-and-feel change may
        // reinstall it.
        if (_button != null)
            PortingUtils.removeButtonBorder(_button);
    }

    /**
     * Performs one "click". This does the same thing as pressing and then releasing
     * the button with a delay between the two actions.
     */
    public void doClick() {
        // The null check covers calls made while the superclass is still constructing, before the
        // button field is set.
        if (_button != null) _button.doClick();
    }

    /**
     * Performs the specified number of "clicks". This does the same thing as pressing and then releasing
     * the button only the action of clicking happens the number of times specified by <code>count</code>
     */
    public void doClick(int count) {
        if (_button != null) _button.doClick(count);
    }

    /**
     * Sets the horizontal alignment of the icon and text.
     *
     * @param alignment the alignment
     * @see AbstractButton#setHorizontalAlignment(int)
     */
	public void setHorizontalAlignment(int alignment) {
		if (_button != null) _button.setHorizontalAlignment(alignment);
	}

    /**
     * Gets the alignment of the icon and text.
     *
     * @return the alignment
     * @see AbstractButton#getHorizontalAlignment()
     */
	public int getHorizontalAlignment() {
		// With no button yet, LEADING is reported so callers always get a valid SwingConstants
		// value.
		return _button != null ? _button.getHorizontalAlignment() : SwingConstants.LEADING;
	}
}
