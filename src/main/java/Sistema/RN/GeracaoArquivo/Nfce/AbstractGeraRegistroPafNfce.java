package Sistema.RN.GeracaoArquivo.Nfce;

import Requisitos.RN.GeracaoArquivo.AbstractGeraRegistroPaf;

import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.Fechamento.ValidaRegistroUsuario;

import br.telnerio.commons.core.util.MapResultSet;

import evdemex.HashPafNfce;

public abstract class AbstractGeraRegistroPafNfce extends AbstractGeraRegistroPaf {

	/**
	 * Gera o registro do arquivo do PAF-NFC-e.
	 */
	public abstract void gerar();

	/**
	 * Calcula o hash de validacao de uma linha do arquivo e o compara com o gravado (NFCe).
	 *
	 * @param mapa             resultado linha a linha
	 * @param stringParaHashAnterior texto para gerar o hash
	 */
	@Override
    public void calcularHash(MapResultSet mapa, String stringParaHashAnterior) {
		final Long hash = HashPafNfce.getInstance().gerarHash(mapa, stringParaHashAnterior);

		Object hashOriginal = mapa.get(ComprovanteRpsFactory.iIiiIiIIIII(""));
		if (hashOriginal == null) {
			hashOriginal = "";
		}
		mapa.put(ValidaRegistroUsuario.iIiiIiIIIII(""), hash.toString().equals(hashOriginal.toString()));
	}

}
