package br.telnerio.commons.core.patch;

public class PatchModel {
}
