package br.telnerio.commons.modulo.unisync.log;

public class UniSyncLogger {


}
