package br.telnerio.core.dashboard.base.enums;

public enum CategoriaDashBoard {
    ;
}
