/*
 * Applies the business rules for transport documents (ConhecimentoTransporte): it builds the
 * listing grid, validates a document before saving, and persists it together with its child lists,
 * financial titles and series numbering. gravar branches on the action code. Codes 0 and 7 take
 * the next number from the series under a table lock, save the record, insert the child lists,
 * create receivable titles and store session preferences. Code 1 replaces the child lists and
 * regenerates the titles. Code 2 removes the titles, then the children, then the record, and may
 * give the number back to the series. Financial records are tied to a document through its id and
 * the origin type -9.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormatoImpressaoDACTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ResponsavelSeguro;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteEntregaSimplificadaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalXmlRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteCommonRN extends AbstractRegraNegocio<ConhecimentoTransporte, ConhecimentoTransporteCommonDAO> {

    /**
     * Builds its own DAO; the second constructor takes one from the caller instead, for example to
     * share or replace the data access object.
     */
    public ConhecimentoTransporteCommonRN() {
        super(new ConhecimentoTransporteCommonDAO());
    }

    public ConhecimentoTransporteCommonRN(ConhecimentoTransporteCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> campos = new ArrayList<>();
        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true, new String[]{XorStringDecoderB.decode("")}));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true, new String[]{XorStringDecoderB.decode("")}));
        ColunaSQL campo = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true);
        campo.setTotalizar(true);
        campos.add(campo);
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

        GridControler grid = new GridControler(sessao, this, campos);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Default condition that limits the grid to rows whose branch equals the session's current
        // branch id, so the listing never crosses branches.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Default ordering on one column with the flag true; users see this order until they
        // choose another.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    @Override
    public void validarObjeto(int acao, ConhecimentoTransporte objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (acao != 2) {
            boolean existeNota = !Util.listNullOrEmpty(objeto.getNotasFiscais());
            boolean existeOutrosDocumentos = !Util.listNullOrEmpty(objeto.getOutrosDocumentos());

            // Invoice notes and other documents are mutually exclusive; a document may carry
            // either list, or neither, but not both.
            if (existeNota && existeOutrosDocumentos) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            ConhecimentoTransporte conhecimentoDB = this.getDao().buscaConhecimento(objeto.getNumeroConhecimento(), objeto.getSerie(), objeto.getIdFilial());
            // Rejects a number, series and branch that already exist on another record. A new
            // object (null or zero id) always clashes with any match. An existing object clashes
            // only when the match has a different id, so re-saving a document over itself passes.
            if (conhecimentoDB != null && (Util.longNullOuZero(objeto.getId()) || !conhecimentoDB.getId().equals(objeto.getId()))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // A number that was recorded as unused (inutilizado) for this branch and series cannot
            // be reused by a new or edited document.
            if (InutilizacaoCteCommonRN.getInstance().isCTeInutilizado(objeto.getNumeroConhecimento(), objeto.getIdFilial(), objeto.getSerie())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (objeto.getTomadorServico() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            // When the payer role is not OUTROS and the document is not simplified, the separate
            // payer id must stay empty. In the else branch it is required instead.
            if (!objeto.getTomadorServico().equals(TomadorServico.OUTROS) && !objeto.isSimplificado()) {
                if (!Util.longNullOuZero(objeto.getIdTomadorOutros())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else {
                if (Util.longNullOuZero(objeto.getIdTomadorOutros())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                // These equals calls cannot see a null, because longNullOuZero has already
                // rejected null and zero. The separate payer must be a party other than the
                // sender, receiver, consignee or shipper.
                if (objeto.getIdTomadorOutros().equals(objeto.getIdRemetente())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getIdTomadorOutros().equals(objeto.getIdDestinatario())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getIdTomadorOutros().equals(objeto.getIdRecebedor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getIdTomadorOutros().equals(objeto.getIdExpedidor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
            if (!objeto.isSimplificado()) {
                // For non-simplified documents, the party named by the payer role must be filled
                // in. For example, a DESTINATARIO payer with no recipient id is rejected.
                if (objeto.getTomadorServico().equals(TomadorServico.DESTINATARIO) && Util.longNullOuZero(objeto.getIdDestinatario())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getTomadorServico().equals(TomadorServico.EXPEDIDOR) && Util.longNullOuZero(objeto.getIdExpedidor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getTomadorServico().equals(TomadorServico.RECEBEDOR) && Util.longNullOuZero(objeto.getIdRecebedor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (objeto.getTomadorServico().equals(TomadorServico.REMETENTE) && Util.longNullOuZero(objeto.getIdRemetente())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(objeto.getIdEstadoOrigem())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(objeto.getIdCidadeOrigem())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(objeto.getIdEstadoDestino())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(objeto.getIdCidadeDestino())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (!Util.listNullOrEmpty(objeto.getEntregas())) {
                BigDecimal totalPrestacao = BigDecimal.ZERO;
                BigDecimal totalReceber = BigDecimal.ZERO;
                for (ConhecimentoTransporteEntregaSimplificada entrega : objeto.getEntregas()) {
                    totalPrestacao = totalPrestacao.add(entrega.getValorPrestacao());
                    totalReceber = totalReceber.add(entrega.getValorReceber());
                }

                if (totalPrestacao.compareTo(objeto.getValorTotalPrestacaoServicos()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                if (totalReceber.compareTo(objeto.getValorReceber()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            // A positive reduction of the ICMS base requires the base to be below the total
            // service value. For example, a total of 100 with a 20% reduction and a base of 100 is
            // rejected, while a base of 80 passes.
            if (objeto.getPercentualReducaoBaseCalculo() != null && objeto.getPercentualReducaoBaseCalculo().compareTo(BigDecimal.ZERO) > 0 && objeto.getValorBaseCalculoIcms().compareTo(objeto.getValorTotalPrestacaoServicos()) >= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!objeto.isSimplificado()) {
                // The party named as insurance responsible (shipper or consignee) must be present
                // on non-simplified documents.
                if (ResponsavelSeguro.EXPEDIDOR.equals(objeto.getResponsavelSeguro()) && Util.longNullOuZero(objeto.getIdExpedidor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (ResponsavelSeguro.RECEBEDOR.equals(objeto.getResponsavelSeguro()) && Util.longNullOuZero(objeto.getIdRecebedor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            // A globalized document needs exactly one of sender and recipient. Both empty fails
            // here, and both filled fails in the next check.
            if (objeto.isGlobalizado() && Util.longNullOuZero(objeto.getIdRemetente()) && Util.longNullOuZero(objeto.getIdDestinatario())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (objeto.isGlobalizado() && !Util.longNullOuZero(objeto.getIdRemetente()) && !Util.longNullOuZero(objeto.getIdDestinatario())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // Only for substitute documents when the branch's document parameter version is below
            // 4. Exactly one of the annulment key, the payer's document key and the payer's NF-e
            // key must be filled. For example, an annulment key plus an NF-e key gives cont 2 and
            // is rejected.
            if (TipoCte.SUBSTITUTO.equals(objeto.getTipoCte()) && !VersaoCte.isVersao4OuSuperior(sessao.getFilial().getParametroCTE().getVersao())) {
                int cont = 0;
                if (!Util.stringNullOrEmpty(objeto.getChaveCTeAnulacao())) {
                    cont++;
                }
                if (!Util.stringNullOrEmpty(objeto.getChaveCTeTomador())) {
                    cont++;
                }
                if (!Util.stringNullOrEmpty(objeto.getChaveNFeTomador())) {
                    cont++;
                }

                if (cont == 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (cont > 1) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
    }

    @Override
    public Long gravar(int acao, ConhecimentoTransporte objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (acao != 2) {
            // For every action except 2, the document type is derived from the document kind:
            // annulment of values gets its own type, and every other kind gets the empty string.
            if (objeto.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
                objeto.setTipoDocumento(XorStringDecoderB.decode(""));
            } else {
                objeto.setTipoDocumento("");
            }
            // Copies the operation nature's code and the series text from their records onto the
            // document. Either lookup may come back empty, in which case the field keeps its
            // current value.
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(objeto.getIdNaturezaOperacao());
            if (naturezaOperacao != null) {
                objeto.setCodigoNaturezaOperacao(naturezaOperacao.getCodigo());
            }
            
            SerieConhecimentoTransporte scte = SerieConhecimentoTransporteCommonRN.getInstance().buscarPorId(objeto.getIdSerieConhecimentoTransporte());
            if(scte != null){
               objeto.setSerie(scte.getSerie());
            }
        }
        if (acao == 1 || acao == 0) {
            // On insert (0) and change (1), a missing ICMS CST is accepted only when the session's
            // branch is Simples Nacional. The message text is chosen by the action.
            if (objeto.getCstIcms() == null && !sessao.getFilial().isSimplesNacional()) {
                String acaoDescricao = acao == 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(acaoDescricao).append(XorStringDecoderB.decode("")).toString());
            }

            if (objeto.getTipoServico().isPossuiDocumetosAnteriores()) {
                // Flattens the previous documents of every delivery into one list. The rule passes
                // when either the issuer list or that flattened list has entries.
                if (Util.listNullOrEmpty(objeto.getEmissoresAnteriores()) && Util.listNullOrEmpty(objeto.getEntregas().stream().flatMap(e -> e.getDocumentosAnteriores().stream()).collect(Collectors.toList()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                // Each previous-document issuer must itself list documents; the message names the
                // failing issuer.
                for (ConhecimentoTransporteEmissorDocumentoAnterior emissor : objeto.getEmissoresAnteriores()) {
                    if (Util.listNullOrEmpty(emissor.getDocumentosAnteriores())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(emissor.getNomeEmissor()).append(XorStringDecoderB.decode("")).toString());
                    }
                }
            }
        }

        if (acao == 2) {
            // Removal first drops the financial event, which throws when the titles cannot be
            // reversed. Because that runs first, no child record is deleted when the titles block
            // the removal.
            excluirDuplicatas(sessao, objeto);
            ConhecimentoComponenteCommonRN.getInstance().excluirPorConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteNotaCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteCargaCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteLacreCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransportePedagioCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteVeiculoCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoOutrosDocumentosCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoObsContribuinteCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteEntregaSimplificadaRN.getInstance().excluirListaPorConhecimento(sessao, objeto.getId());
            // The record goes to the base class only after every dependent list has been deleted.
            super.gravar(acao, objeto, sessao);

            // The series number is rolled back unless this removal belongs to an inutilization.
            if (!objeto.isExclusaoDeInutilizacao()) {
                voltaNumeracao(sessao, objeto);
            }
        } else if (acao == 1) {
            // On change, the old financial event is dropped and, except for annulment of values,
            // titles are regenerated from the current duplicates before the record itself is
            // saved.
            excluirDuplicatas(sessao, objeto);
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(objeto.getIdNaturezaOperacao());

            if (!objeto.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
                gravarDuplicatas(sessao, objeto, naturezaOperacao);
            }

            // Most child lists are replaced by deleting all rows for this id and inserting the
            // current list. Components are instead updated through alterarLista, and only on
            // non-simplified documents. Deliveries go through gravarListaPorConhecimento without a
            // prior delete.
            ConhecimentoOutrosDocumentosCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoOutrosDocumentosCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getOutrosDocumentos());

            ConhecimentoTransporteNotaCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteNotaCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getNotasFiscais());

            ConhecimentoTransporteCargaCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteCargaCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getCargas());

            if (!objeto.isSimplificado()) {
                ConhecimentoComponenteCommonRN.getInstance().alterarLista(sessao, objeto.getId(), objeto.getComponentes());
            }
            ConhecimentoTransporteLacreCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteLacreCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getLacres());

            ConhecimentoTransportePedagioCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransportePedagioCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getPedagios());

            ConhecimentoTransporteVeiculoCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteVeiculoCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getVeiculos());

            ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getEmissoresAnteriores());

            ConhecimentoObsContribuinteCommonRN.getInstance().excluirPorIdConhecimento(sessao, objeto.getId());
            ConhecimentoObsContribuinteCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getObservacoesContribuinte());

            ConhecimentoTransporteEntregaSimplificadaRN.getInstance().gravarListaPorConhecimento(sessao, objeto.getId(), objeto.getEntregas());

            // Preferences are stored only after the base save succeeds, so a failed save leaves
            // them untouched.
            Long id = super.gravar(acao, objeto, sessao);
            gravarPreferencias(sessao, objeto, naturezaOperacao);
            return id;
        } else if (acao == 0 || acao == 7) {
            // Action 7 first wipes the id, key, XMLs and transmission data, so the copy is saved
            // as a new, untransmitted document.
            if (acao == 7) {
                limpaConhecimentoDuplicado(objeto);
            }
            // New documents always start as NORMAL, on the session's branch and user, with
            // portrait DACTE printing, the electronic transport document model and the road modal,
            // whatever the caller set.
            objeto.setStatus(StatusConhecimento.NORMAL);
            objeto.setIdFilial(sessao.getFilial().getId());
            objeto.setIdUsuarioEmissor(sessao.getUsuario().getId());
            objeto.setFormatoImpressao(FormatoImpressaoDACTE.RETRATO);
            objeto.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
            objeto.setModal(ModalConhecimento.RODOVIARIO);

            // The table lock is taken before the series' next number is read and advanced, so the
            // read below and the write in incrementaNumeracaoSerie do not interleave with another
            // insert.
            SemaforoCommonRN.getInstance().travarTabela(sessao, getInstance().getTabela());

            SerieConhecimentoTransporte serie = SerieConhecimentoTransporteCommonRN.getInstance().buscarPorId(objeto.getIdSerieConhecimentoTransporte());
            if (serie != null) {
                // When the series is not found, the object keeps the number it came with.
                // Long.valueOf then throws NumberFormatException if that number is null or not
                // numeric.
                objeto.setNumeroConhecimento(serie.getProximoNumeroConhecimento().toString());
            }
            incrementaNumeracaoSerie(sessao, objeto.getIdSerieConhecimentoTransporte(), Long.valueOf(objeto.getNumeroConhecimento()));

            // The new id returned by the base save is the one passed to the child lists below.
            Long idConhecimentoNovo = super.gravar(acao, objeto, sessao);

            ConhecimentoOutrosDocumentosCommonRN.getInstance().incluirLista(sessao, objeto.getId(), objeto.getOutrosDocumentos());
            ConhecimentoComponenteCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getComponentes());
            ConhecimentoTransporteNotaCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getNotasFiscais());
            ConhecimentoTransporteCargaCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getCargas());
            ConhecimentoTransporteLacreCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getLacres());
            ConhecimentoTransportePedagioCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getPedagios());
            ConhecimentoTransporteVeiculoCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getVeiculos());
            ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getEmissoresAnteriores());
            ConhecimentoObsContribuinteCommonRN.getInstance().incluirLista(sessao, idConhecimentoNovo, objeto.getObservacoesContribuinte());
            ConhecimentoTransporteEntregaSimplificadaRN.getInstance().gravarListaPorConhecimento(sessao, idConhecimentoNovo, objeto.getEntregas());
            // The id is set on the object before titles are built, because gravarDuplicatas copies
            // objeto.getId() into each title's origin id.
            objeto.setId(idConhecimentoNovo);

            NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(objeto.getIdNaturezaOperacao());

            if (!objeto.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
                gravarDuplicatas(sessao, objeto, naturezaOperacao);
            }

            gravarPreferencias(sessao, objeto, naturezaOperacao);
            return idConhecimentoNovo;
        }
        return null;
    }

    @Override
    public void alterar(ConhecimentoTransporte objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // After the base update, the fiscal XML matching the current status is stored as well.
        super.alterar(objeto, sessao);
        gravarDocumentoFiscalXml(objeto, sessao);
    }

    private void gravarDocumentoFiscalXml(ConhecimentoTransporte objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only an authorized status, paired with its authorization XML, or a cancelled status,
        // paired with its cancellation XML, produces a stored document. Any other status, or a
        // null XML, stores nothing.
        StatusConhecimento status = objeto.getStatus();

        if (status != null) {
            EventoDocumentoFiscal evento = null;
            byte[] xml = null;
            if (status == StatusConhecimento.CTE_AUTORIZADA) {
                evento = EventoDocumentoFiscal.AUTORIZACAO;
                xml = objeto.getArquivoXmlAutorizada();
            } else if (status == StatusConhecimento.CANCELADA) {
                evento = EventoDocumentoFiscal.CANCELAMENTO;
                xml = objeto.getArquivoXmlCancelada();
            }
            if (evento != null && xml != null) {
                DocumentoFiscalXmlRN.getInstance().gravarDocumento(sessao, evento, TipoOrigemDocumentoFiscal.CTE, objeto.getId(), objeto.getChaveAcesso(), null, xml, objeto.getDataHoraEmissao(), objeto.getValorTotalPrestacaoServicos());
            }
        }
    }

    /**
     * Gera os títulos no contas à pagar referente ao CT-e
     */
    public void geraDuplicatasContasAPagar(Sessao sessao, ConhecimentoTransporte objeto) throws UnicoMensagemUsuarioException {
        // The payable side of the titles. Nothing is created when the payer role is null. The
        // chart-of-accounts id comes from the operation nature and stays null without one.
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(objeto.getIdTipoDocumentoFinanceiro());
        Long idPlanoContas = null;

        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(objeto.getIdNaturezaOperacao());
        if (naturezaOperacao != null) {
            idPlanoContas = naturezaOperacao.getIdplanocontas();
        }

        if (objeto.getTomadorServico() != null) {

            // One payable title is created, as installment 1, for the total minus the cash value,
            // with due date today. For example, a total of 500 and a cash value of 200 give value
            // and balance 300.
            Long idTomador = getIdTomadorServico(objeto);
            EventoFinanceiro eventoFinanceiro = new EventoFinanceiro(DataHoraFactory.getDataHora(), objeto.getDataHoraEmissao().toLocalDate(), "", Integer.valueOf(-9), BigDecimal.ZERO, idTomador, StatusEvento.NORMAL.getId(), objeto.getId(), sessao.getIdUsuario(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());

            FinanceiroDado financeiroDado = new FinanceiroDado();
            financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());// padrao aberto
            financeiroDado.setParcela(1);
            financeiroDado.setIdOrigem(objeto.getId());
            financeiroDado.setIdFilial(sessao.getIdFilial());
            financeiroDado.setIdEntidade(idTomador);
            financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
            financeiroDado.setTipoOrigem(-9);
            financeiroDado.setTipoDocumento(tipoDocumentoFinanceiro);
            financeiroDado.setEntrada(objeto.getDataHoraEmissao().toLocalDate());
            financeiroDado.setEmissao(objeto.getDataHoraEmissao().toLocalDate());
            financeiroDado.setRegistro(DataHoraFactory.getDataHora());
            financeiroDado.setSaldo(objeto.getValorTotalPrestacaoServicos().subtract(objeto.getValorAVista()));
            financeiroDado.setHistorico(XorStringDecoderB.decode("") + objeto.getNumeroConhecimento() + XorStringDecoderB.decode("") + 1);
            financeiroDado.setIdUsuario(sessao.getIdUsuario());

            financeiroDado.setIdCodigoContabil(idPlanoContas);

            // The document number is the CT-e number with the installment appended as text, so
            // number 123 gives "1231".
            financeiroDado.setDocumento(objeto.getNumeroConhecimento() + "" + 1);

            financeiroDado.setVencimento(DataHoraFactory.getData());
            financeiroDado.setValor(objeto.getValorTotalPrestacaoServicos().subtract(objeto.getValorAVista()));
            financeiroDado.setValorPagoRecebido(BigDecimal.ZERO);

            eventoFinanceiro.addListaDestinos(financeiroDado);

            if (eventoFinanceiro.getListaDestinos() != null && eventoFinanceiro.getListaDestinos().size() > 0) {
                EventoFinanceiroRN.getInstance().grava(eventoFinanceiro, false, sessao);
            }

            // For annulment of values, the new payable title is offset against the titles of the
            // original document through an endorsement exchange.
            if (objeto.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
                trocaEndossoCteAnulacao(sessao, idTomador, objeto.getIdConhecimentoOrigem(), objeto.getId(), eventoFinanceiro.getListaDestinos());
            }
        }
    }

    public void trocaEndossoCteAnulacao(Sessao sessao, Long idPessoa, Long idOrigem, Long idDestino, List<FinanceiroDado> listaNovoFinanceiro) throws UnicoMensagemUsuarioException {
        // Loads the origin document's titles for the same entity, using origin type -9, and passes
        // them with the new titles to FinanceiroDadoRN. The document type with id -9 and the
        // destination id go along for the settlement.
        TipoDocumentoFinanceiro tipoDocumentoAdiantamento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(-9L);

        List<FinanceiroDado> listaOrigem = FinanceiroDadoCommonRN.getInstance().buscaPorIdOrigemIdEntidade(-9, idOrigem, idPessoa);

        FinanceiroDadoRN.getInstance().baixaDocumentoPorTrocaEndosso(sessao, idPessoa, -9, listaOrigem, listaNovoFinanceiro, sessao.getUsuario(), tipoDocumentoAdiantamento, idDestino);

    }

    public void excluirDuplicatas(Sessao sessao, ConhecimentoTransporte objeto) throws UnicoMensagemUsuarioException {
        // Looks up the single financial event whose origin is this document with type -9. When
        // there is none, nothing happens. When it exists but cannot be reversed, the exception
        // aborts the caller's whole save or removal.
        EventoFinanceiro financeiro = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(objeto.getId(), -9);
        if (financeiro != null) {
            if (EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(financeiro)) {
                EventoFinanceiroCommonRN.getInstance().excluir(financeiro, sessao);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    private void voltaNumeracao(Sessao sessao, ConhecimentoTransporte objeto) throws UnicoMensagemUsuarioException {
        // Gives the number back only when this document holds the last number issued. For example,
        // number 57 with next number 58 sets next to 57; with next number 60, the series is left
        // unchanged.
        SerieConhecimentoTransporte serie = SerieConhecimentoTransporteCommonRN.getInstance().buscarPorId(objeto.getIdSerieConhecimentoTransporte());
        if (serie != null) {
            Long proximoNumero = Long.parseLong(objeto.getNumeroConhecimento()) + 1;
            if (proximoNumero.equals(serie.getProximoNumeroConhecimento())) {
                serie.setProximoNumeroConhecimento(proximoNumero - 1);
                SerieConhecimentoTransporteCommonRN.getInstance().alterar(serie, sessao);
            }
        }
    }

    /**
     * Clears identity, access key, XMLs, protocol, transmission, cancellation and environment
     * fields, so a copied document is inserted fresh and must be transmitted again.
     */
    private void limpaConhecimentoDuplicado(ConhecimentoTransporte objeto) {
        objeto.setChaveAcesso("");
        objeto.setId(null);
        objeto.setArquivoXmlAutorizada(null);
        objeto.setArquivoXmlCancelada(null);
        objeto.setCodigoStatusProtocoloCte(null);
        objeto.setCodigoStatusTransmissaoCte(null);
        objeto.setJustificativaCancelamento(null);
        objeto.setMensagemProtocoloCte(null);
        objeto.setMensagemTransmissaoCte(null);
        objeto.setProtocoloCte(null);
        objeto.setRecebimentoCte(null);
        objeto.setReciboTransmissaoCte(null);
        objeto.setTipoAmbiente(null);
    }

    private void gravarDuplicatas(Sessao sessao, ConhecimentoTransporte objeto, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        // Builds the receivable event. Installments are created only when the document type exists
        // and the duplicate list is non-empty.
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(objeto.getIdTipoDocumentoFinanceiro());
        Long idPlanoContas = null;

        if (naturezaOperacao != null) {
            idPlanoContas = naturezaOperacao.getIdplanocontas();
        }

        if (objeto.getTomadorServico() != null) {

            Long idTomador = getIdTomadorServico(objeto);
            EventoFinanceiro eventoFinanceiro = new EventoFinanceiro(DataHoraFactory.getDataHora(), objeto.getDataHoraEmissao().toLocalDate(), "", Integer.valueOf(-9), BigDecimal.ZERO, idTomador, "", objeto.getId(), sessao.getUsuario().getId(), TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.CADASTRO.getId());

            if (tipoDocumentoFinanceiro != null && objeto.getDuplicatas() != null && objeto.getDuplicatas().size() > 0) {

                // Installments are numbered from 1 in list order, and each balance starts at its
                // value. Document and history append the installment, so number 123 with
                // installment 2 gives document "1232".
                int parcela = 1;
                for (FinanceiroDado duplicata : objeto.getDuplicatas()) {
                    duplicata.setStatus("");
                    duplicata.setParcela(parcela);
                    duplicata.setIdOrigem(objeto.getId());
                    // Installments take the session's branch id, while the cash title below takes
                    // the document's own branch id.
                    duplicata.setIdFilial(sessao.getFilial().getId());
                    duplicata.setIdEntidade(idTomador);
                    duplicata.setTipo(XorStringDecoderB.decode(""));
                    duplicata.setTipoOrigem(-9);
                    duplicata.setTipoDocumento(tipoDocumentoFinanceiro);
                    duplicata.setEmissao(objeto.getDataHoraEmissao().toLocalDate());
                    duplicata.setEntrada(objeto.getDataHoraEmissao().toLocalDate());
                    duplicata.setRegistro(DataHoraFactory.getDataHora());
                    duplicata.setSaldo(duplicata.getValor());
                    duplicata.setHistorico(XorStringDecoderB.decode("") + objeto.getNumeroConhecimento() + XorStringDecoderB.decode("") + parcela);
                    duplicata.setIdUsuario(sessao.getUsuario().getId());

                    duplicata.setIdCodigoContabil(idPlanoContas);

                    duplicata.setDocumento(objeto.getNumeroConhecimento() + "" + parcela);
                    parcela++;

                    eventoFinanceiro.addListaDestinos(duplicata);
                }
            }

            // A non-zero cash value adds a title with installment 0. It is settled at once:
            // payment date is the issue date, paid value equals its value, and it is booked to the
            // branch's default cash account. Without that account, saving fails.
            if (!Util.bigDecimalNullOrZero(objeto.getValorAVista())) {
                ContaCorrenteCommonRN contaCorrenteRN = ContaCorrenteCommonRN.getInstance();
                Long idCaixa = contaCorrenteRN.getIDCaixaPadraoLancamentoFilial(sessao.getFilial().getId());

                if (idCaixa == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                FinanceiroDado duplicataVista = new FinanceiroDado();
                duplicataVista.setStatus("");
                duplicataVista.setParcela(0);
                duplicataVista.setIdOrigem(objeto.getId());
                duplicataVista.setIdFilial(objeto.getIdFilial());
                duplicataVista.setIdEntidade(idTomador);
                duplicataVista.setTipo(XorStringDecoderB.decode(""));
                duplicataVista.setTipoOrigem(-9);
                duplicataVista.setDocumento(objeto.getNumeroConhecimento() + XorStringDecoderB.decode(""));
                duplicataVista.setEmissao(objeto.getDataHoraEmissao().toLocalDate());
                duplicataVista.setEntrada(objeto.getDataHoraEmissao().toLocalDate());
                duplicataVista.setRegistro(DataHoraFactory.getDataHora());
                duplicataVista.setVencimento(objeto.getDataHoraEmissao().toLocalDate());
                duplicataVista.setValor(objeto.getValorAVista());
                duplicataVista.setHistorico(XorStringDecoderB.decode("") + objeto.getNumeroConhecimento() + XorStringDecoderB.decode(""));
                // The cash title uses the document type with id -1 rather than the type chosen for
                // the installments.
                duplicataVista.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-1L));
                duplicataVista.setPagamento(duplicataVista.getEmissao());
                duplicataVista.setValorPago(objeto.getValorAVista());
                duplicataVista.setIdContaCorrenteOrigemDestino(idCaixa);
                duplicataVista.setIdUsuario(sessao.getUsuario().getId());
                duplicataVista.setIdCodigoContabil(idPlanoContas);
                eventoFinanceiro.addListaDestinos(duplicataVista);
            }

            // The event is saved only when it has destinations. With no installments and a zero
            // cash value, nothing is written.
            if (eventoFinanceiro.getListaDestinos() != null && eventoFinanceiro.getListaDestinos().size() > 0) {
                EventoFinanceiroCommonRN.getInstance().grava(eventoFinanceiro, false, sessao);
            }
        }
    }

    private void incrementaNumeracaoSerie(Sessao sessao, Long idSerieConhecimentoTransporte, Long nConhecimento) throws UnicoMensagemUsuarioException {
        // Stores the number just used plus one as the series' next number (57 becomes 58). A
        // missing series is silently ignored.
        SerieConhecimentoTransporte serie = SerieConhecimentoTransporteCommonRN.getInstance().buscarPorId(idSerieConhecimentoTransporte);
        if (serie != null) {
            serie.setProximoNumeroConhecimento(nConhecimento + 1);
            SerieConhecimentoTransporteCommonRN.getInstance().alterar(serie, sessao);
        }
    }

    /* Salva a natureza de operação, a condição de pagamento e a série usadas como propriedades da sessão */
    private void gravarPreferencias(Sessao sessao, ConhecimentoTransporte objeto, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        // Without an operation nature, the value is treated as internal and stored under key 207.
        // Otherwise the prefix test on the nature's code picks key 207 or key 227.
        boolean naturezaOperacaoInterna = true;
        if (naturezaOperacao != null) {
            naturezaOperacaoInterna = naturezaOperacao.getCodigo().startsWith("");
        }

        PropriedadeRN.getInstance().setPropriedade(
                sessao,
                naturezaOperacaoInterna
                ? 207
                : 227,
                objeto.getIdNaturezaOperacao());
        PropriedadeRN.getInstance().setPropriedade(sessao, 208, objeto.getIdCondicaoPagamento());
        PropriedadeRN.getInstance().setPropriedade(sessao, 206, objeto.getIdSerieConhecimentoTransporte());
    }

    public void atualizaTipoDocumentoCte() {
        // Delegates directly to the DAO's bulk update of document types; no validation or session
        // is involved.
        this.getDao().atualizaTiposDeDocumentoCte();
    }

    public List<ConhecimentoTransporte> buscarConhecimentoPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long idFilial, Long idEntidade, List<String> serie, StatusConhecimento... status) {
        // Pure delegation. The status varargs and series list are passed through unchanged, so
        // filtering semantics are the DAO's.
        return this.getDao().buscarConhecimentoPorPeriodo(dataInicial, dataFinal, idFilial, idEntidade, serie, status);
    }

    public static ConhecimentoTransporteCommonRN getInstance() {
        // Returns the pooled instance from PoolRegraNegocio; callers in this class use it instead
        // of constructing new rule objects.
        return (ConhecimentoTransporteCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteCommonRN.class);
    }

    public Long getIdTomadorServico(ConhecimentoTransporte conhecimento) {
	    // A simplified document always uses the separate payer id, whatever its role. Otherwise
	    // the role picks the matching party id. A null or unmatched role yields null, and
	    // constant-first equals keeps a null role from throwing.
	    Long idTomador = null;
	    if (conhecimento.isSimplificado()) {
	        idTomador = conhecimento.getIdTomadorOutros();
	    } else {
	        if (TomadorServico.DESTINATARIO.equals(conhecimento.getTomadorServico())) {
	            idTomador = conhecimento.getIdDestinatario();
	        } else if (TomadorServico.REMETENTE.equals(conhecimento.getTomadorServico())) {
	            idTomador = conhecimento.getIdRemetente();
	        } else if (TomadorServico.RECEBEDOR.equals(conhecimento.getTomadorServico())) {
	            idTomador = conhecimento.getIdRecebedor();
	        } else if (TomadorServico.EXPEDIDOR.equals(conhecimento.getTomadorServico())) {
	            idTomador = conhecimento.getIdExpedidor();
	        } else if (TomadorServico.OUTROS.equals(conhecimento.getTomadorServico())) {
	            idTomador = conhecimento.getIdTomadorOutros();
	        }
	    }

	    return idTomador;
	}

	/**
	 * Same mapping as getIdTomadorServico, applied to names and the role's string id. tipoCte must
	 * not be null, because its isSimplificado is called first.
	 */
	public String getNomeTomador(TipoCte tipoCte, String tomadorServico, String destinatario, String remetente, String recebedor, String expedidor, String outros) {

	    String tomador = null;
	    if (tipoCte.isSimplificado()) {
	        tomador = outros;
	    } else {
	        if (TomadorServico.DESTINATARIO.getId().equals(tomadorServico)) {
	            tomador = destinatario;
	        } else if (TomadorServico.REMETENTE.getId().equals(tomadorServico)) {
	            tomador = remetente;
	        } else if (TomadorServico.RECEBEDOR.getId().equals(tomadorServico)) {
	            tomador = recebedor;
	        } else if (TomadorServico.EXPEDIDOR.getId().equals(tomadorServico)) {
	            tomador = expedidor;
	        } else if (TomadorServico.OUTROS.getId().equals(tomadorServico)) {
	            tomador = outros;
	        }
	    }

	    return tomador;
	}

	public Entidade getTomadorServico(ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
	    // Never returns null. It throws when the resolved id is null or zero, or when no entity
	    // exists for it.
	    Long idTomador = getIdTomadorServico(conhecimento);
	    Entidade tomador = null;

	    if (!Util.longNullOuZero(idTomador)) {
	        tomador = EntidadeCommonRN.getInstance().buscarPorId(idTomador);
	    }

	    if (tomador == null) {
	        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	    }

	    return tomador;
	}

	/**
	 * Concatenates UF, two-digit year, two-digit month, CNPJ, model, series padded to 3, number
	 * padded to 9, emission type and numeric code, then appends the check digit from
	 * Util.digitoVerificador.
	 */
	public String gerarChaveAcesso(String uf, LocalDate dataEmissao, String cnpj, String serie, String numero, String tipoEmiss, long codigoNumerico) throws UnicoMensagemUsuarioException {
	    String strCodUf = uf;
	    // Drops the first two characters of the year string, leaving its last two digits for a
	    // four-digit year; a one-digit month gets a leading character added.
	    String strAno = Util.getAnoData(dataEmissao).substring(2);
	    String strMes = Util.getMesData(dataEmissao);
	    if (strMes.length() == 1) {
	        strMes = new StringBuilder().insert(0, "").append(strMes).toString();
	    }
	    String strCnpj = cnpj;
	    String strModelo = XorStringDecoderB.decode("");
	    String strSerie = Util.zeroEsquerda(serie, 3);
	    String strNumero = Util.zeroEsquerda(numero, 9);
	    String strTpEmis = tipoEmiss;
	    String strCodNumerico = Long.toString(codigoNumerico);
	    // Codes longer than 8 digits keep only their last 8, so 1234567890 becomes "34567890";
	    // shorter codes are padded to 8.
	    if (strCodNumerico.length() > 8) {
	        strCodNumerico = strCodNumerico.substring(strCodNumerico.length() - 8);
	    }
	    strCodNumerico = Util.zeroEsquerda(strCodNumerico, 8);

	    String strParcialChaveNFE = strCodUf + strAno + strMes + strCnpj + strModelo + strSerie + strNumero + strTpEmis + strCodNumerico;
	    String strDigitoVerificador = Util.digitoVerificador(strParcialChaveNFE, 1);
	    String strChaveAcesso = strParcialChaveNFE + strDigitoVerificador;

	    // Series, number and code supply 20 characters, so UF, year, month, CNPJ, model, emission
	    // type and check digit must supply the other 24. Any other total throws instead of
	    // returning a key.
	    if (strChaveAcesso.length() != 44) {
	        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	    }

	    return strChaveAcesso;
	}

}
