package br.telnerio.core.dashboard.base.interfaces;

public interface Widget {
}
