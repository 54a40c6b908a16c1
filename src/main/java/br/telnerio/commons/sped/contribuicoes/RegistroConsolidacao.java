package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.sped.fiscal.RegistroSped;

public abstract class RegistroConsolidacao extends RegistroSped {


}
