package Sistema.View;

import Sistema.RN.Promocoes.BuscaPromocaoParam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class SwingDebugUtil {
	/**
	 * Uses a property focus change listener to mark every component that
	 * receives focus
	 */
	public static void enableFocusDebug() {
		// Current element will have a borderCurrent of one color
		// Last element will have another border color once has lost focus
		PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
			// Defines the border style for the current focused component
			private final Border CURRENT_BORDER = BorderFactory.createLineBorder(Color.RED, 2);

			// Defines the border style for the last focused component
			private final Border LAST_BORDER = BorderFactory.createLineBorder(Color.GREEN, 2);

			// Holds a reference to the last focused component
			private JComponent lastComponent;

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Object newValue = evt.getNewValue();
				if (newValue != null && newValue instanceof JComponent) {
					JComponent component = (JComponent) newValue;
					component.setBorder(CURRENT_BORDER);
					if (component.getPreferredSize().width == 0 || component.getPreferredSize().height == 0) {
						component.setPreferredSize(new Dimension(100, 100));
					}
					// Apply the last focused border component
					if (lastComponent != null) {
						lastComponent.setBorder(LAST_BORDER);
					}
					lastComponent = component;

				}
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(BuscaPromocaoParam.decode(""),
				propertyChangeListener);
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
