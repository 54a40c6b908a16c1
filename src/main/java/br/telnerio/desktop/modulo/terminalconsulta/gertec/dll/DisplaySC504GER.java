/*
 * JNA structure whose public fields mirror the native text record sent by tc_sendtext: position,
 * text and font-name buffers, font size and colors. The accessors only read and write these
 * fields.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.dll;

import com.sun.jna.Structure;

public class DisplaySC504GER  extends Structure {
		public short x;
		public short y;
		/**
		 * Arrays in a JNA structure are inline buffers, so their length must be fixed before
		 * sending; CPGertecTC506 supplies 128 and 32 bytes through toByte.
		 */
		public byte[] text;
		public byte[] font;
		public short fontSize;
		public short fgColor;
		public short bgColor;
		
		public short getX() {
			return x;
		}
		public void setX(short x) {
			this.x = x;
		}
		public short getY() {
			return y;
		}
		public void setY(short y) {
			this.y = y;
		}
		public byte[] getText() {
			return text;
		}
		public void setText(byte[] text) {
			this.text = text;
		}
		public byte[] getFont() {
			return font;
		}
		public void setFont(byte[] font) {
			this.font = font;
		}
		public short getFontSize() {
			return fontSize;
		}
		public void setFontSize(short fontSize) {
			this.fontSize = fontSize;
		}
		public short getFgColor() {
			return fgColor;
		}
		public void setFgColor(short fgColor) {
			this.fgColor = fgColor;
		}
		public short getBgColor() {
			return bgColor;
		}
		public void setBgColor(short bgColor) {
			this.bgColor = bgColor;
		}
		
		
}
