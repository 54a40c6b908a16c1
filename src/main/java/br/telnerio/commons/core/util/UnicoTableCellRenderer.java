package br.telnerio.commons.core.util;

public interface UnicoTableCellRenderer {
}
