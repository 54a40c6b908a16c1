/*
 * Turns one line of a state's benefit-code file into a BeneficioFiscal and copies imported data
 * onto an already stored benefit. When the stored benefit's data is refreshed, its id is kept.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;

public final class ImportacaoBeneficioFiscalUtil {

	/**
	 * Leitura da tabela de benefícios fiscais (cBenef) publicada pelos estados: uma linha por código, campos separados.
	 */
	private ImportacaoBeneficioFiscalUtil() {
	}

	/** Benefício descrito pela linha do arquivo: código, descrição e estado. */
	public static BeneficioFiscal carregaBeneficioFiscalDoArquivo(String codigo, String[] campos, Estado estado) {
		// A line with only a code gets an empty description instead of failing on the missing
		// field. The estado must not be null, because its id is read here.
		String descricao = campos.length > 1 ? campos[1].trim() : "";
		return new BeneficioFiscal(codigo, descricao, estado.getId());
	}

	/** Copia para o benefício gravado os dados vindos do arquivo, mantendo o id. */
	public static void atualizaBeneficioGravado(BeneficioFiscal beneficioImportacao, BeneficioFiscal beneficioGravado) {
		// Copying an object onto itself is skipped.
		if (beneficioImportacao == beneficioGravado) {
			return;
		}
		// The stored id is saved first and restored after the copy, so the imported object's id
		// cannot replace it.
		Long id = beneficioGravado.getId();
		BeanUtil.copiarValores(beneficioImportacao, beneficioGravado, false, null);
		beneficioGravado.setId(id);
	}
}
