/*
 * Finds one ControleEcommerce by two Long keys and a synchronisation type, using the inherited
 * buscarPor with equality conditions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;

import unnamed.XorStringDecoderB;

public class ControleEcommerceCommonDAO
  extends AbstractDAO<ControleEcommerce>
{
  public ControleEcommerce buscar(Long chave1, Long chave2, TipoSincronizacaoIntegracaoEcommerce tipoSincronizacao)
  {
    // All three conditions must hold; tipoSincronizacao must be non-null, and its id is turned
    // into an int before comparing.
    return buscarPor(new Condicao[] { new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave1), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave2), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoSincronizacao.getId().intValue()) });
  }
}
