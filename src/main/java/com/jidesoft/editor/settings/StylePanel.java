/*
 * A Swing panel that edits one SyntaxStyle through bold and italic check boxes, an effect chooser,
 * and combo boxes for the background, foreground, effect and stripe colors, laid out as a
 * two-column grid of labels and controls. The panel holds a current style object. loadData copies
 * its values into the controls, and saveData writes the controls back into it. setStyle saves the
 * current edits into the old style before switching to the new one and reloading. getStyle saves
 * before returning the style. The constructor only builds the components and does not load the
 * initial style into them.
 */
package com.jidesoft.editor.settings;

import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.editor.CodeEditorResource;
import com.jidesoft.editor.SyntaxStyle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StylePanel extends JPanel {
    /**
     * Starts as a fresh SyntaxStyle, and setStyle replaces a null argument with a new one, so the
     * null guards in loadData and saveData are not reached through the shown methods.
     */
    private SyntaxStyle style = new SyntaxStyle();
    private JCheckBox italicBox;
    private JCheckBox boldBox;
    private ColorComboBox backgroundColorBox;
    private ColorComboBox foregroundColorBox;
    private JComboBox effectBox;
    private ColorComboBox effectColorBox;
    private ColorComboBox stripeColorBox;

    public StylePanel() {

        installComponents();
    }

    protected void installComponents() {
        boldBox = new JCheckBox();
        italicBox = new JCheckBox();
        foregroundColorBox = new ColorComboBox();
        backgroundColorBox = new ColorComboBox();
        effectBox = new JComboBox();
        effectColorBox = new ColorComboBox();
        stripeColorBox = new ColorComboBox();

        boldBox.setText(getResourceString("Settings.style.bold"));
        // The mnemonic is the first character of the resource string, so an empty string here
        // would make charAt(0) throw StringIndexOutOfBoundsException.
        boldBox.setMnemonic(getResourceString("Settings.style.bold.mnemonic").charAt(0));
        boldBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        boldBox.setDisplayedMnemonicIndex(0);
        boldBox.setMargin(new Insets(0, 0, 0, 0));

        italicBox.setText(getResourceString("Settings.style.italic"));
        italicBox.setMnemonic(getResourceString("Settings.style.italic.mnemonic").charAt(0));
        italicBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        italicBox.setDisplayedMnemonicIndex(0);
        italicBox.setMargin(new Insets(0, 0, 0, 0));

        // The position of each entry is the effect value itself: loadData selects by
        // style.getEffect() and saveData stores getSelectedIndex(). For example, picking the third
        // entry stores effect 2, so these five strings must stay in this order.
        effectBox.setModel(new DefaultComboBoxModel(new String[]{getResourceString("Settings.style.effects.none"), getResourceString("Settings.style.effects.underlined"), getResourceString("Settings.style.effects.waved"), getResourceString("Settings.style.effects.strikethrough"), getResourceString("Settings.style.effects.bordered")}));

        // A single GridBagConstraints is reused for every add, so each field keeps its value until
        // changed. Column 0 holds the labels in rows 0 to 5, and column 1 holds the matching
        // controls in the same rows.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 6);
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 0;
        p.add(new JLabel(getResourceString("Settings.style.font")), gbc);
        gbc.gridy = 1;
        JLabel backgroundLabel = new JLabel(getResourceString("Settings.style.background"));
        backgroundLabel.setDisplayedMnemonic(getResourceString("Settings.style.background.mnemonic").charAt(0));
        backgroundLabel.setLabelFor(backgroundColorBox);
        p.add(backgroundLabel, gbc);
        gbc.gridy = 2;
        JLabel foregroundLabel = new JLabel(getResourceString("Settings.style.foreground"));
        foregroundLabel.setDisplayedMnemonic(getResourceString("Settings.style.foreground.mnemonic").charAt(0));
        p.add(foregroundLabel, gbc);
        foregroundLabel.setLabelFor(foregroundColorBox);
        gbc.gridy = 3;
        JLabel effectsLabel = new JLabel(getResourceString("Settings.style.effects"));
        effectsLabel.setDisplayedMnemonic(getResourceString("Settings.style.effects.mnemonic").charAt(0));
        p.add(effectsLabel, gbc);
        effectsLabel.setLabelFor(effectBox);
        gbc.gridy = 4;
        JLabel effectColorLabel = new JLabel(getResourceString("Settings.style.effectColor"));
        effectColorLabel.setDisplayedMnemonic(getResourceString("Settings.style.effectColor.mnemonic").charAt(0));
        p.add(effectColorLabel, gbc);
        effectColorLabel.setLabelFor(effectColorBox);
        gbc.gridy = 5;
        JLabel stripeColorLabel = new JLabel(getResourceString("Settings.style.stripeColor"));
        stripeColorLabel.setDisplayedMnemonic(getResourceString("Settings.style.stripeColor.mnemonic").charAt(0));
        p.add(stripeColorLabel, gbc);
        stripeColorLabel.setLabelFor(stripeColorBox);
        // Column 1 gets weightx 0.5 so it takes the extra width. Fill stays NONE for the
        // bold/italic row and becomes BOTH from row 1 on, so the color and effect boxes stretch
        // while the check boxes keep their natural size.
        gbc.gridx = 1;
        gbc.weightx = 0.5;
        gbc.gridy = 0;
        JPanel fontPanel = new JPanel(new GridLayout(1, 2, 0, 0));
        fontPanel.add(boldBox);
        fontPanel.add(italicBox);
        p.add(fontPanel, gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 1;
        p.add(backgroundColorBox, gbc);
        gbc.gridy = 2;
        p.add(foregroundColorBox, gbc);
        gbc.gridy = 3;
        p.add(effectBox, gbc);
        gbc.gridy = 4;
        p.add(effectColorBox, gbc);
        gbc.gridy = 5;
        p.add(stripeColorBox, gbc);

        setLayout(new BorderLayout());
        // Placing the grid at PAGE_START of a BorderLayout keeps it at its preferred height,
        // pinned to the top, instead of stretching it over the whole panel.
        add(p, BorderLayout.PAGE_START);
    }

    public void loadData() {
        if (style == null) return;
        boldBox.setSelected(style.isBold());
        italicBox.setSelected(style.isItalic());
        backgroundColorBox.setSelectedColor(style.getBackground());
        foregroundColorBox.setSelectedColor(style.getForeground());
        effectColorBox.setSelectedColor(style.getEffectColor());
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // least the item count, so a stored effect outside 0 to 4 fails here.
        effectBox.setSelectedIndex(style.getEffect());
        stripeColorBox.setSelectedColor(style.getStripeColor());
    }

    public void saveData() {
        if (style == null) return;
        // The flags are combined with a bitwise OR: both boxes give BOLD | ITALIC (1 | 2 = 3),
        // bold alone gives 1, and neither gives 0, which is plain.
        style.setFontStyle((boldBox.isSelected() ? Font.BOLD : 0) | (italicBox.isSelected() ? Font.ITALIC : 0));
        style.setBackground(backgroundColorBox.getSelectedColor());
        style.setForeground(foregroundColorBox.getSelectedColor());
        style.setEffectColor(effectColorBox.getSelectedColor());
        style.setEffect(effectBox.getSelectedIndex());
        style.setStripeColor(stripeColorBox.getSelectedColor());
    }

    public SyntaxStyle getStyle() {
        saveData();
        return style;
    }

    public void setStyle(SyntaxStyle style) {
        // Saving first writes any pending edits into the outgoing style object, which the caller
        // may still hold, before the controls are overwritten by loadData.
        saveData();
        if (style == null)
            this.style = new SyntaxStyle();
        else
            this.style = style;
        loadData();
    }

    protected String getResourceString(String key) {
        // The bundle is looked up on every call using the current default locale. A missing key
        // throws MissingResourceException from getString.
        return CodeEditorResource.getResourceBundle(Locale.getDefault()).getString(key);
    }
}
