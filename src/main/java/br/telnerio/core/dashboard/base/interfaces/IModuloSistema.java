package br.telnerio.core.dashboard.base.interfaces;

public class IModuloSistema {
}
