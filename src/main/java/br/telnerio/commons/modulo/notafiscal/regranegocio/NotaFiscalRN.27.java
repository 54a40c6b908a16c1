package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItemRelatorio;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.CompraAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

   public void agruparFinanceiro(Sessao sessao, List < NotaFiscal > notas) throws UnicoMensagemUsuarioException {
      List < FinanceiroDado > lista = new ArrayList < >();

      Long idTipoDocumento = null;
      Long idCondicaoPagto = null;
      Long idEntidade = null;
      LocalDate emissao = null;
      Long idFilial = null;
      Long idCodigoContabil = null;

      StringBuilder docs = new StringBuilder();
      EventoFinanceiro eventoFinanceiro;

      for (NotaFiscal nf: notas) {
         if ((eventoFinanceiro = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(nf.getId(), 2)) != null) {
            for (FinanceiroDado dado: eventoFinanceiro.getListaDestinos()) {
               dado.setValorPago(dado.getValor());
               if (idCodigoContabil == null && !Util.longNullOuZero(dado.getIdCodigoContabil())) {
                  idCodigoContabil = dado.getIdCodigoContabil();
               }
            }
            lista.addAll(eventoFinanceiro.getListaDestinos());
            if (idTipoDocumento == null) {
               idTipoDocumento = nf.getIdTipoDocumento();
            }
            if (idCondicaoPagto == null) {
               idCondicaoPagto = nf.getIdCondicaoPagto();
            }
            if (idEntidade == null) {
               idEntidade = nf.getIdEntidade();
            }
            if (idFilial == null) {
               idFilial = nf.getIdFilial();
            }
            if (emissao == null) {
               emissao = nf.getEmissao();
            }
            docs.append(docs.length() == 0 ? "" : "")
                  .append(nf.getNumeroNotaFiscal())
                  .append(nf.getSerie())
                  .append(nf.getModelo());
         }
      }

      if (Util.listNullOrEmpty(lista)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      BigDecimal valorTotal = lista.stream().map(FinanceiroDado::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
      List < NotaFiscalDocumentoFinanceiro > parcelas = NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagto, valorTotal,
            true, idEntidade, idTipoDocumento, null, emissao, 0, null, FilialRN.getInstance().buscarPorId(idFilial), null);

      List < FinanceiroDado > destinos = new ArrayList < >();
      for (NotaFiscalDocumentoFinanceiro p: parcelas) {
         FinanceiroDado dado = new FinanceiroDado();
         dado.setTipo(XorStringDecoderB.decode(""));
         dado.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento));
         dado.setEmissao(DataHoraFactory.getData());
         dado.setEntrada(DataHoraFactory.getData());
         dado.setRegistro(DataHoraFactory.getDataHora());
         dado.setValor(p.getValor());
         dado.setIdFilial(idFilial);
         dado.setIdEntidade(idEntidade);
         dado.setIdCodigoContabil(idCodigoContabil);
         dado.setVencimento(p.getVencimento());
         dado.setDocumento(docs + "" + (parcelas.indexOf(p) + 1));
         dado.setHistorico(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(docs).toString());
         destinos.add(dado);
      }

      EventoFinanceiro evento = new EventoFinanceiro();
      evento.setListaDocumentos(lista);
      evento.setListaDestinos(destinos);
      evento.setLancamento(DataHoraFactory.getDataHora());
      evento.setDataEvento(DataHoraFactory.getData());
      evento.setHistorico(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(docs).toString());
      evento.setIdEntidade(idEntidade);
      evento.setIdUsuario(sessao.getIdUsuario());
      evento.setTipoOrigem(0);
      evento.setStatus(StatusEvento.NORMAL.getId());
      evento.setTipo(XorStringDecoderB.decode(""));
      evento.setTipoevento(TipoEventoFinanceiro.BAIXA.getId());
      EventoFinanceiroRN.getInstance().grava(evento, false, sessao);
   }

   public List < CompraAuxMercaFacil > buscaNotasEntradasMercaFacil(List < Filial > filiais, LocalDate dataInicial, LocalDate dataFinal) {
      List < CompraAuxMercaFacil > listaDados = new ArrayList < >();
      USelect select = new USelect(getTabela());
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
      final Sql sql = new Sql(select);
      sql.executaQuery();

      while (sql.next()) {
         CompraAuxMercaFacil compra = new CompraAuxMercaFacil();
         compra.setId(sql.getLong(""));
         compra.setFilial(sql.getString(XorStringDecoderB.decode("")));
         compra.setFornecedor(sql.getString(XorStringDecoderB.decode("")));
         compra.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decode("")));
         compra.setDataCompra(sql.getDate(XorStringDecoderB.decode("")));
         compra.setValor(sql.getBigDecimal(XorStringDecoderB.decode("")));
         compra.setValorFrete(sql.getBigDecimal(XorStringDecoderB.decode("")));
         listaDados.add(compra);
      }
      sql.close();
      return listaDados;
   }

   /**
    * Valida o status de desagregação da Nota
    */
   public StatusDesagregacaoNotaFiscal getStatusNotaFiscalDesagregada(NotaFiscal notaFiscal) {
      List < NotaFiscalItem > itens = NotaFiscalItemRN.getInstance().buscarItensParaReclassificacao(notaFiscal.getId());
      return getStatusNotaFiscalDesagregada(notaFiscal, itens);
   }

   /**
    * Valida o status de desagregação da Nota
    */
   public StatusDesagregacaoNotaFiscal getStatusNotaFiscalDesagregada(NotaFiscal notaFiscal, List < NotaFiscalItem > itens) {
      StatusDesagregacaoNotaFiscal status = StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO;

      if (!Util.listNullOrEmpty(itens) && notaFiscal != null) {

         BigDecimal totalItens = BigDecimal.ZERO;
         BigDecimal totalSaldo = BigDecimal.ZERO;
         for (NotaFiscalItem item: itens) {
            totalItens = totalItens.add(item.getQuantidade());
            totalSaldo = totalSaldo.add(item.getSaldoReclassificacao());
         }

         NaturezaOperacao cfop;
         boolean complementar = false;
         if (!Util.longNullOuZero(notaFiscal.getIdCfop()) && (cfop = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscal.getIdCfop())) != null) {
            complementar = FinalidadeEmissaoNfeCFOP.COMPLEMENTAR.equals(cfop.getFinalidadeEmissaoNfe());
         }

         if (!complementar && totalSaldo.compareTo(BigDecimal.ZERO) <= 0) {
            status = StatusDesagregacaoNotaFiscal.DESAGREGADO;
         } else if (totalSaldo.compareTo(totalItens) == 0) {
            status = StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO;
         } else {
            status = StatusDesagregacaoNotaFiscal.DESAGREGADO_PARCIALMENTE;
         }
      }

      return status;
   }

   public BigDecimal buscarBaseDescontoDosItens(List < NotaFiscalItem > itens, Filial filial) {
      BigDecimal totalBruto = BigDecimal.ZERO;

      for (NotaFiscalItem item: itens) {

         if (TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
            continue;
         }

         if (item.isBrinde()) {
            continue;
         }

         if (!NotaFiscalItemRN.getInstance().permiteDescontoSubtotal(item, filial)) {
            continue;
         }
         totalBruto = totalBruto.add(item.getTotalBruto());
      }

      return totalBruto;
   }

   public void atualizarInformacoesCargaNotaFiscal(DocumentoPesavelInterface nota, List < ? extends ItemTributavelInterface > itens) {
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF) || nota instanceof CargaItemRelatorio) {

         BigDecimal pesoBruto = BigDecimal.ZERO;
         BigDecimal pesoLiquido = BigDecimal.ZERO;
         BigDecimal quantidade = BigDecimal.ZERO;

         Produto produto;
         BigDecimal fatorEmbalagem;
         Embalagem embalagem;
         BigDecimal quantidadeReal;

         for (ItemTributavelInterface item: itens) {
            if ((produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto())) == null) {
               continue;
            }

            fatorEmbalagem = BigDecimal.ONE;
            if (item instanceof CargaItemRelatorio) {
               if (((CargaItemRelatorio) item).getEmbalagem() != null) {
                  fatorEmbalagem = ((CargaItemRelatorio) item).getEmbalagem();
               } else if ((embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem())) != null) {
                  fatorEmbalagem = embalagem.getFatorConversao();
               }
            } else if (item instanceof NotaFiscalItem) {
               fatorEmbalagem = ((NotaFiscalItem) item).getEmbalagem();
            } else if ((embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem())) != null) {
               fatorEmbalagem = embalagem.getFatorConversao();
            }

            quantidadeReal = item.getQuantidade().multiply(fatorEmbalagem);

            // Calculando o peso
            if (!Util.bigDecimalNullOrZero(produto.getPeso())) {
               pesoBruto = pesoBruto.add(quantidadeReal.multiply(produto.getPeso()));
            }

            if (!Util.bigDecimalNullOrZero(produto.getPesoLiquido())) {
               pesoLiquido = pesoLiquido.add(quantidadeReal.multiply(produto.getPesoLiquido()));
            }

            // Calculando a quantidade de Volumes
            if (!Util.intNullOuZero(produto.getQuantidadeVolume()) && produto.getTipoVolume() != null) {
               if (produto.getTipoVolume().equals(TipoVolume.EMBALAGEM)) {
                  quantidade = quantidade.add(quantidadeReal.divide(new BigDecimal(produto.getQuantidadeVolume()
                              .intValue()), 10, RoundingMode.HALF_EVEN)
                        .setScale(0, RoundingMode.CEILING));
               } else {
                  quantidade = quantidade.add(quantidadeReal
                        .multiply(new BigDecimal(produto.getQuantidadeVolume()
                              .intValue())));
               }
            }
         }

         nota.setPesoBruto(pesoBruto);
         nota.setPesoLiquido(pesoLiquido);
         nota.setQuantidade(quantidade);

      }
   }
   
   public List<Long> buscaIdsNotasCanceladas(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
      return getDao().buscaIdsNotasCanceladas(filiais, dataInicial, dataFinal);
   }
}
