package br.telnerio.core.dashboard.base;

public class FiltroDashboard {
}
