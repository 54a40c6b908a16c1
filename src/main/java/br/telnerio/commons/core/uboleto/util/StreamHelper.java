package br.telnerio.commons.core.uboleto.util;

public class StreamHelper {

}
