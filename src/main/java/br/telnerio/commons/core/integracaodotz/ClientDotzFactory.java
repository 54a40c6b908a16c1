package br.telnerio.commons.core.integracaodotz;

public class ClientDotzFactory {

}
