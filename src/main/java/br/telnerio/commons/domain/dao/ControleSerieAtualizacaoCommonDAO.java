/*
 * Supplies query pieces for ControleSerieAtualizacao records: an unexecuted USelect for combo
 * listings and a single-record lookup that goes through the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.crm.ControleSerieAtualizacao;

import unnamed.XorStringDecoderB;

public class ControleSerieAtualizacaoCommonDAO
  extends AbstractDAO<ControleSerieAtualizacao>
{
  public USelect getSelectCombo()
  {
    // The USelect is returned unexecuted, built over the entity table with an ordering, a null
    // argument and two ColunaSQL entries.
    return new USelect(getTabela(), new Ordem(XorStringDecoderB.decryptWithFixedKey("")), null, new ColunaSQL("", ""), new ColunaSQL[] { new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")) });
  }
  
  public ControleSerieAtualizacao buscaControle(String chaveUsuario, String serie)
  {
    // Both equality conditions, on the user key and on the series, must match for a record to be
    // returned.
    return buscarPor(new Condicao[] { new Condicao("", Operador.IGUAL, chaveUsuario), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie) });
  }
}
