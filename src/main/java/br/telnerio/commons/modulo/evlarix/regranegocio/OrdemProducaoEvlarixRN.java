package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.OrdemProducaoEvlarix;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Ordens de producao (cozinha) geradas pelos itens das contas do gourmet: cada envio de itens novos gera uma ordem, e os
 * itens passam a apontar para ela.
 */
public class OrdemProducaoEvlarixRN extends AbstractRegraNegocioSimplificada {

    public static OrdemProducaoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoEvlarixRN.class);
    }

    /** Gera a ordem com os itens da conta ainda sem ordem (os cancelados ficam de fora). */
    public OrdemProducaoEvlarix gerarOrdemDeProducao(Sessao sessao, ContaCliente conta) {
        List<ContaClienteItem> itens = new ArrayList<>();
        if (conta.getItens() != null) {
            for (ContaClienteItem item : conta.getItens()) {
                if (item.getHashOp() == null && !item.isCancelado()) {
                    itens.add(item);
                }
            }
        }
        if (itens.isEmpty()) {
            return null;
        }
        OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
        ordem.setHash(UUID.randomUUID());
        ordem.setHashContaCliente(conta.getHash());
        ordem.setNumeroDoPedido(conta.getNumeroConta() == null ? null : String.valueOf(conta.getNumeroConta()));
        ordem.setSituacao(SituacaoEvlarix.EM_PEDIDO);
        ordem.setCodigoTipoImpressao(conta.getCodigoPontoImpressao() == null ? null : conta.getCodigoPontoImpressao().intValue());
        ordem.setDataHora(DataHoraFactory.getDataHora());
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ordem.getHash().toString(), conta.getId(),
                conta.getHash() == null ? null : conta.getHash().toString(), ordem.getNumeroDoPedido(), ordem.getSituacao().getId(),
                ordem.getCodigoTipoImpressao(), ordem.getDataHora(), sessao.getIdUsuario());
        for (ContaClienteItem item : itens) {
            item.setHashOp(ordem.getHash());
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ordem.getHash().toString(), item.getHash().toString());
        }
        return ordem;
    }

    public List<OrdemProducaoEvlarix> buscarPorHashDaConta(Sessao sessao, UUID hashConta) {
        return buscar(XorStringDecoderB.decode(""), hashConta);
    }

    public OrdemProducaoEvlarix buscarPorHash(UUID hash) {
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hash);
        return lista.isEmpty() ? null : lista.get(0);
    }

    public void alterarSituacao(OrdemProducaoEvlarix ordem, SituacaoEvlarix situacao, Sessao sessao) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), situacao.getId(), DataHoraFactory.getDataHora(), ordem.getHash().toString());
        ordem.setSituacao(situacao);
    }

    /** Ordens da conta para o aplicativo: as ainda nao entregues, mais recentes primeiro. */
    public List<OrdemProducaoEvlarix> buscarPorHashDaContaMobile(Sessao sessao, UUID hashConta) {
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hashConta);
        lista.removeIf(op -> op.getSituacao() == SituacaoEvlarix.ENTREGUE);
        return lista;
    }

    /** Ordens da conta lancadas pelo garcom (idGarcom nulo: de todos os garcons). */
    public List<OrdemProducaoEvlarix> buscarPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom) {
        return buscarPorHashContaGarcom(sessao, hashConta, idGarcom, false);
    }

    /** Idem, com somenteProntas restringindo as ordens ja prontas na producao. */
    public List<OrdemProducaoEvlarix> buscarPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom, boolean somenteProntas) {
        List<OrdemProducaoEvlarix> lista = buscar(XorStringDecoderB.decode(""), hashConta, idGarcom, idGarcom);
        if (somenteProntas) {
            lista.removeIf(op -> op.getSituacao() != SituacaoEvlarix.PRONTO);
        }
        return lista;
    }

    public List<OrdemProducaoEvlarix> buscarProntasPorHashContaGarcom(Sessao sessao, UUID hashConta, Long idGarcom) {
        return buscarPorHashContaGarcom(sessao, hashConta, idGarcom, true);
    }

    private static List<OrdemProducaoEvlarix> buscar(String consulta, UUID hash, Object... parametros) {
        List<OrdemProducaoEvlarix> lista = new ArrayList<>();
        if (hash == null) {
            return lista;
        }
        SqlNativo sql = new SqlNativo(consulta);
        try {
            sql.setObject(1, hash.toString());
            for (int i = 0; i < parametros.length; i++) {
                sql.setObject(i + 2, parametros[i]);
            }
            sql.executaQuery();
            while (sql.next()) {
                OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
                ordem.setHash(UUID.fromString(sql.getString(1)));
                String hashConta = sql.getString(2);
                ordem.setHashContaCliente(hashConta == null ? null : UUID.fromString(hashConta));
                ordem.setNumeroDoPedido(sql.getString(3));
                ordem.setSituacao(EnumUtils.getPorId(SituacaoEvlarix.class, sql.getInt(4)));
                ordem.setCodigoTipoImpressao(sql.getInt(5));
                ordem.setDataHora(sql.getDateTime(6));
                lista.add(ordem);
            }
        } finally {
            sql.close();
        }
        return lista;
    }

    /** Apaga as ordens de producao da conta (ao excluir ou cancelar a conta). */
    public void excluirPorIdConta(Long idConta, Sessao sessao) {
        if (idConta != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConta);
        }
    }
}
