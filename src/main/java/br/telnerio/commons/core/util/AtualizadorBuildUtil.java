package br.telnerio.commons.core.util;

public class AtualizadorBuildUtil {

}
