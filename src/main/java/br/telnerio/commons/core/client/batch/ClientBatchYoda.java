package br.telnerio.commons.core.client.batch;

public class ClientBatchYoda {

}
