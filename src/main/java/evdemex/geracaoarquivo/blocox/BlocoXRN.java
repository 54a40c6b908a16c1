/*
 * Builds the rows of the developer pending query and writes the data the query returned back into
 * matching contract clients. getListaPendenciaDesenvolvedor turns each establishment into a report
 * row and, through buscarContrato, looks up a contract client by CNPJ digits, collecting hits in
 * the same BlocoXPendenciaAuxiliar. A caller can later pass those collected contracts to
 * atualizarDadosBlocoXContratos, which reloads each client by id and saves it inside
 * UnicoTransacao.persistir. The singleton holds no state between calls.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaClienteFinalRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaDesenvolvedorEstabelecimento;

import unnamed.XorStringDecoderB;

/**
 * Regras das consultas de pendências do Bloco X: monta as linhas da consulta do desenvolvedor e atualiza, com os
 * dados informados pela SEFAZ, os clientes finais dos contratos de venda do programa.
 */
public class BlocoXRN {

    /**
     * Stateless singleton; every call works only on its arguments and the DAO lookups.
     */
    private static final BlocoXRN INSTANCE = new BlocoXRN();

    private BlocoXRN() {
    }

    public static BlocoXRN getInstance() {
        return INSTANCE;
    }

    /**
     * Uma linha por estabelecimento com pendências (e, pedido, também os sem pendência), somando as quantidades e
     * juntando descrições e recibos; os estabelecimentos que são clientes finais de contratos vão na lista de contratos
     * a atualizar. Sem estabelecimentos, a linha única traz a situação devolvida pela consulta.
     */
    public BlocoXPendenciaAuxiliar getListaPendenciaDesenvolvedor(List<ConsultaPendenciaDesenvolvedorEstabelecimento> estabelecimentos,
            boolean listarSemRecibo, int situacaoOperacao, String descricaoSituacao) {
        BlocoXPendenciaAuxiliar auxiliar = new BlocoXPendenciaAuxiliar();
        // Only null gets the situation row; an empty list skips the loop and returns no rows at
        // all.
        if (estabelecimentos == null) {
            BlocoXPendenciaDesenvolvedor linha = new BlocoXPendenciaDesenvolvedor();
            // Example: situacaoOperacao 5 with descricaoSituacao null gives "5" followed by the
            // decoded text and nothing more.
            linha.setDescricao(situacaoOperacao + XorStringDecoderB.decode("") + (descricaoSituacao == null ? "" : descricaoSituacao));
            auxiliar.getPendencias().add(linha);
            return auxiliar;
        }
        for (ConsultaPendenciaDesenvolvedorEstabelecimento estabelecimento : estabelecimentos) {
            // Null and empty pendency lists are treated alike through Util.listNullOrEmpty.
            boolean semPendencia = Util.listNullOrEmpty(estabelecimento.getPendencias());
            // Establishments without pendencies are dropped unless listarSemRecibo asks for them;
            // when kept, their row has quantity 0 and null description and receipt.
            if (semPendencia && !listarSemRecibo) {
                continue;
            }
            BlocoXPendenciaDesenvolvedor linha = new BlocoXPendenciaDesenvolvedor();
            linha.setInscricaoEstadual(estabelecimento.getInscricaoEstadual());
            linha.setCnpj(estabelecimento.getCnpj());
            linha.setRazaoSocial(estabelecimento.getRazaoSocial());
            linha.setInicioObrigacao(estabelecimento.getDataInicioObrigacao());
            if (!semPendencia) {
                int quantidade = 0;
                List<String> descricoes = new ArrayList<>();
                List<String> recibos = new ArrayList<>();
                for (BlocoXPendencia pendencia : estabelecimento.getPendencias()) {
                    // Each pendency counts at least 1: quantities 0, 3 and 2 give 1 + 3 + 2 = 6.
                    quantidade += Math.max(pendencia.getQuantidade(), 1);
                    descricoes.add(pendencia.getCodigo() + XorStringDecoderB.decode("") + pendencia.getDescricao());
                    // A pendency without Recibos adds no receipt but still adds its description
                    // and count.
                    if (pendencia.getRecibos() != null) {
                        recibos.addAll(pendencia.getRecibos().getLista());
                    }
                }
                linha.setQuantidadePendencias(quantidade);
                linha.setDescricao(String.join(XorStringDecoderB.decode(""), descricoes));
                linha.setRecibo(String.join(XorStringDecoderB.decode(""), recibos));
            }
            auxiliar.getPendencias().add(linha);

            // Runs for every listed establishment, with or without pendencies; two establishments
            // with the same CNPJ add two entries for the same client.
            ContratoVendaClienteFinalPOJO contrato = buscarContrato(estabelecimento);
            if (contrato != null) {
                auxiliar.getContratosAtualizar().add(contrato);
            }
        }
        return auxiliar;
    }

    // o cliente final de contrato com o CNPJ do estabelecimento, com os dados da SEFAZ para atualizá-lo
    private ContratoVendaClienteFinalPOJO buscarContrato(ConsultaPendenciaDesenvolvedorEstabelecimento estabelecimento) {
        // No CNPJ means no lookup and no contract entry.
        if (Util.stringNullOrEmpty(estabelecimento.getCnpj())) {
            return null;
        }
        // Matches on the CNPJ reduced to digits, so "12.345.678/0001-90" is searched as
        // "12345678000190".
        ContratoVendaClienteFinal clienteFinal = ContratoVendaClienteFinalRN.getInstance().getDao()
                .buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.apenasNumeros(estabelecimento.getCnpj())));
        if (clienteFinal == null) {
            return null;
        }
        // Pairs the found client's id with the data the query returned; the CNPJ is kept in its
        // received form, not the digits used for matching.
        ContratoVendaClienteFinalPOJO contrato = new ContratoVendaClienteFinalPOJO();
        contrato.setIdContratoVendaClienteFinal(clienteFinal.getId());
        contrato.setCnpj(estabelecimento.getCnpj());
        contrato.setInscricaoEstadual(estabelecimento.getInscricaoEstadual());
        contrato.setRazaoSocial(estabelecimento.getRazaoSocial());
        contrato.setDataInicioObrigacao(estabelecimento.getDataInicioObrigacao());
        return contrato;
    }

    /** Grava nos clientes finais dos contratos os dados informados pela SEFAZ, numa transação. */
    public void atualizarDadosBlocoXContratos(List<ContratoVendaClienteFinalPOJO> contratos) throws UnicoMensagemUsuarioException {
        // Null or empty input returns before any transaction is opened.
        if (Util.listNullOrEmpty(contratos)) {
            return;
        }
        // All updates run in one UnicoTransacao.persistir call rather than one per contract.
        UnicoTransacao.persistir(() -> {
            for (ContratoVendaClienteFinalPOJO contrato : contratos) {
                // Reloads the client by id so the change is applied to the current record, not to
                // the POJO.
                ContratoVendaClienteFinal clienteFinal = ContratoVendaClienteFinalRN.getInstance().buscarPorId(contrato.getIdContratoVendaClienteFinal());
                // Only razaoSocial is copied; a client no longer found, or a blank name from the
                // query, leaves that client unchanged.
                if (clienteFinal != null && !Util.stringNullOrEmpty(contrato.getRazaoSocial())) {
                    clienteFinal.setRazaoSocial(contrato.getRazaoSocial());
                    ContratoVendaClienteFinalRN.getInstance().alterar(clienteFinal, Contexto.getInstance().getSessao());
                }
            }
        });
    }
}
