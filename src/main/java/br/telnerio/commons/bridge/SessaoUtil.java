package br.telnerio.commons.bridge;

public class SessaoUtil {
}
