package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.util.List;

/**
 * Interface criada para recupera um codigo de lote de acordo com a quantidade
 * de lotes existentes e o codigo do produto.
 */
@FunctionalInterface
public interface MaiorCodigoLoteListener 
{
	/**
	 * Recupera o maior codigo de lote de um determinado produto informado.
	 *
	 * @param idProduto {@link Long}
	 * @return {@link Integer}
	 */
	Integer getMaiorCodigo(Long idProduto);

	/**
	 * Metodo responsavel por buscar o maior valor inteiro dentro de uma lista de
	 * codigo
	 * 
	 * @param codigos {@link List}
	 * @return {@link Integer}
	 */
	default Integer buscarMaiorCodigo(List<String> codigos)
	{
		return codigos.stream().map(Util::string2int).max(Integer::compareTo).orElse(0);
	}
}
