package br.telnerio.commons.core.util;

public class BCrypt {

}
