/*
 * Updates a sales contract item through native SQL; the boolean flag is written as the int id of
 * EnumSimNao SIM or NAO.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.ContratoVendaItemCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.EnumSimNao;
import unnamed.XorStringDecoderB;

public class ContratoVendaItemDAO extends ContratoVendaItemCommonDAO {

    public void atualizarCamposAdicionais(Long idContratoVendaItem, boolean ativo, String informacaoAdicional) {
        // Parameters follow the order flag, additional text, item id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ativo ? EnumSimNao.SIM.getId().intValue() : EnumSimNao.NAO.getId().intValue(),
                informacaoAdicional, idContratoVendaItem);
    }
}
