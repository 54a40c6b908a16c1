package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idNotaFiscal) {
        List<RastreabilidadeDocumento> rastreabilidades = NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeOrigem(idNotaFiscal);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
            rastreabilidades.addAll(SaldoFiscalRN.getInstance().buscarListaRastreabilidadeOrigem(idNotaFiscal));
        }
        rastreabilidades.addAll(NotaFiscalItemRN.getInstance().buscarListaRastreabilidadeTerceiros(idNotaFiscal));

        List<NotaFiscal> notasReferenciadas = new ArrayList<>();
        NotaFiscalDocumentoReferenciadoRN.getInstance().buscarListaNotasQueReferenciaramNotaFiscal(idNotaFiscal)
                .forEach(referencia -> {
                    NotaFiscal notaEncontrada;
                    if ((notaEncontrada = this.getDao().buscarPorId(referencia.getIdNotaFiscal())) != null){
                        notasReferenciadas.add(notaEncontrada);
                    }
                });
        notasReferenciadas.forEach(nota -> rastreabilidades.add(new RastreabilidadeDocumento(nota, TipoRastreabilidadeDocumento.NOTAFISCAL)));

        CacheLocal cache = new CacheLocal();

        List<Map> lista = this.getDao().buscarListaValores(
                Arrays.asList(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null,
                new Condicao("", Operador.IGUAL, idNotaFiscal));
        for (Map linhaAtual : lista) {
            Long idNota;
            NotaFiscal notaFiscal;
            if (!Util.longNullOuZero(idNota = (Long)linhaAtual.get(XorStringDecoderB.decode("")))){
                notaFiscal = this.getDao().buscarPorId(idNota);
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
            }

            Long idNotaVinculada;
            if(!Util.longNullOuZero(idNotaVinculada = (Long)linhaAtual.get(XorStringDecoderB.decode("")))) {
                notaFiscal = this.getDao().buscarPorId(idNotaVinculada);
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
            }
        }

        List<MapResultSet> notasExpedicao = this.getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);

        if (!Util.listNullOrEmpty(notasExpedicao)) {
            for (MapResultSet resultado : notasExpedicao) {
                Long idNota;
                MapResultSet linhaResultado = resultado;

                if (!Util.longNullOuZero(idNota = (Long) linhaResultado.get(XorStringDecoderB.decode("")))) {
                    NotaFiscal notaFiscal = this.getDao().buscarPorId(idNota);
                    rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
                }

                Long idNotaVinculada;
                if (!Util.longNullOuZero(idNotaVinculada = (Long) linhaResultado.get(XorStringDecoderB.decode("")))) {
                    NotaFiscal notaFiscal = this.getDao().buscarPorId(idNotaVinculada);
                    try {
                        Filial filial = FilialRN.getInstance().buscarFilialPorEntidade(notaFiscal.getIdEntidade());
                        rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + (filial != null ? XorStringDecoderB.decode("") + filial.getCodigo() : "")));

                    } catch (UnicoMensagemUsuarioException e) {
                        rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("")));
                    }
                }
            }
        } else {
            List<MapResultSet> notasTransferenciaVinculadas = this.getDao().buscarNotaTransferenciaVinculada(idNotaFiscal);

            for (MapResultSet linha : notasTransferenciaVinculadas) {
                NotaFiscal notaFiscal = this.getDao().buscarPorId((Long) linha.get(XorStringDecoderB.decode("")));
                Filial filial = cache.getFilial(notaFiscal.getIdFilial());
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + (filial != null ? XorStringDecoderB.decode("") + filial.getCodigo() : "")));
            }
        }

        rastreabilidades.addAll(CargaDocumentoCommonRN.getInstance().buscarListaRastreabilidadeNota(
                Collections.singletonList(idNotaFiscal)));

        RegistroProducao producao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoNotaFiscal(idNotaFiscal);

        if (producao != null){
            rastreabilidades.add(new RastreabilidadeDocumento(producao, TipoRastreabilidadeDocumento.ENTRADA_PRODUCAO));
        }

        return rastreabilidades;
    }

    private void estornaLancamentosFinanceiroEntregaFuturaProgramada(
            Sessao sessao, NotaFiscal notaFiscal, List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
        List<Long> idsDavItens = itens.stream().map(NotaFiscalItem::getIdDavItem).filter(id -> !Util.longNullOuZero(id)).collect(Collectors.toList());

        if (!Util.listNullOrEmpty(idsDavItens)) {
            Map<?, ?> mapaItens = DavItemBaixaCommonRN.getInstance()
                    .agrupaItensPorDav(idsDavItens);

            for(Map.Entry<?, ?> entrada : mapaItens.entrySet()){
                Pedido pedido = (Pedido) entrada.getKey();

                if (pedido.getTipoVenda() == TipoVenda.ENTREGA_FUTURA || pedido.getTipoVenda() == TipoVenda.PROGRAMADA){
                    FinanceiroDado dadoFinanceiro = FinanceiroDadoRN.getInstance()
                            .buscaDocumentoEntregaFuturaProgramada(pedido.getIdOperacao());

                    if (dadoFinanceiro == null){
                        continue;
                    }

                    List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance()
                            .buscarPorIdFinanceiro(dadoFinanceiro.getId());

                    if (!Util.listNullOrEmpty(lancamentos)){
                        for(FinanceiroLancamento lancamento : lancamentos){
                            EventoFinanceiro eventoFinanceiro;

                            if ((eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(lancamento.getEvento())) != null){
                                if (eventoFinanceiro.getTipoOrigem().intValue() == 2 && eventoFinanceiro.getIdOrigem().equals(notaFiscal.getId())){
                                    EventoFinanceiroRN.getInstance().estornaBaixa(eventoFinanceiro, sessao);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public List<DavUltimaVendaREST> buscarUltimasVendasPorCliente(Sessao sessao, Long idCliente, int limite, Long[] idsEntidades, List<Long> listaIds) {
    	return getDao()
    		.buscarUltimasVendasPorCliente(sessao, idCliente, limite, idsEntidades, listaIds);
    }

    public List<NotaFiscal> buscarListaPorIds(Long [] ids) {
    	return getDao()
    		.buscarListaPorIds(ids);
    }
    
    public List<DavRankingREST> buscaNotasFiscaisPorVendedorMobile(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
    	return	getDao().buscaNotasFiscaisPorVendedorMobile(idVendedor, dataInicial, dataFinal);
    }
    
}
