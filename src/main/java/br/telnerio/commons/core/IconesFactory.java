package br.telnerio.commons.core;

public class IconesFactory {
}
