package br.telnerio.commons.core.sistema;

public class ItemComboBox {
}
