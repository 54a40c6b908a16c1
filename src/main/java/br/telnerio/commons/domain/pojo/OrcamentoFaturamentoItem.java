/*
 * Fixes AbstractFaturamentoItem to a concrete class so OrcamentoFaturamento can name it as its
 * item type; it adds no fields or behavior beyond the serialization version id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;
import java.util.List;

public class OrcamentoFaturamentoItem extends AbstractFaturamentoItem {

    private static final long serialVersionUID = 1L;
}
