package br.telnerio.commons.modulo.unisync.gancho;

public class UniSyncGancho {


}
