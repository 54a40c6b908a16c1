package br.telnerio.core.base;

public class StorageInteface {
}
