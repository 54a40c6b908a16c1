/*
 * Manages GNRE guides tied to invoices. It creates guides from per-state nature-of-operation
 * settings, maps stored Gnre records into the flat V1 or nested V2 guide structures, applies batch
 * reception and processing results back to the records, and creates or removes the payable
 * financial entry for a guide. Persistence goes through the inherited incluir, alterar and excluir
 * and the GnreDAO, while states, branches, cities, entities, revenues and origin-document types
 * are read through their singleton RN instances. atualizarGnreV1 and atualizarGnreV2 persist the
 * processed guide first and call gerarFinanceiro only when the resulting status is
 * PROCESSADA_SUCESSO. Removal and cancellation always pair the guide change with excluirFinanceiro
 * for the same guide id.
 */
package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoIdentificacaoContribuinte;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorExigido;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.CampoExtra;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GnreGuiaProcessado;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnreV1;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaResultadoProcessamentoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.IdContribuinte;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.PeriodoReferencia;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ResultadoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.RetornoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.CampoExtraV2;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.CamposExtras;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.Contribuinte;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.DocumentoOrigem;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.GuiaGnreV2;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.Identificacao;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.ItemGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.ItensGNRE;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.Referencia;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.Valor;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.pojo.gnre.GnreCampoAdicional;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;
import br.telnerio.commons.domain.pojo.gnre.GnreValorCampoAdicional;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.InscricaoEstadualContribuinteSubstitutoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.gnre.dao.GnreDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for Gnre records, built on GnreCommonRN with a GnreDAO so that the typed
 * getDao override at the end can cast safely; callers normally obtain the pooled instance through
 * getInstance.
 */
public class GnreRN extends GnreCommonRN {
    /**
     * The DAO handed to the superclass must be a GnreDAO, because getDao casts the inherited DAO
     * back to that type and the invoice-based lookups below depend on it.
     */
    public GnreRN() {
        super(new GnreDAO());
    }

    /**
     * Removes every guide linked to the invoice together with its financial entry;
     * gerarGnrePorNotaFiscal calls this first so that regenerating guides for the same invoice
     * never leaves duplicates behind.
     */
    public void excluirPorIdNotaFiscal(Long idNotaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Gnre gnre : getDao().buscarListaPorIdNotaFiscal(idNotaFiscal)) {
            excluir(gnre, sessao);
            // The financial entry is removed by the guide id captured from the entity just
            // deleted, so the id must still be readable after excluir returns.
            excluirFinanceiro(sessao, gnre.getId());
        }
    }

    /**
     * Thin delegation to the DAO; returns every guide whose invoice link matches the given id.
     */
    public List<Gnre> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);
    }

    /**
     * Looks up a single guide for the invoice and cancels it; when the DAO finds none,
     * cancelarGnre receives null and does nothing.
     */
    public void cancelarPorIdNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        cancelarGnre(sessao, getDao().buscarPorIdNotaFiscal(idNotaFiscal), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Marks the guide CANCELADO with the given reason as its situation text, persists it, then
     * removes its financial entry; a null guide is silently ignored rather than raising an error.
     */
    public void cancelarGnre(Sessao sessao, Gnre gnre, String motivo) throws UnicoMensagemUsuarioException {
        if (gnre != null) {
            gnre.setStatus(StatusGnre.CANCELADO);
            gnre.setDescricaoSituacao(motivo);

            alterar(gnre, sessao);
            excluirFinanceiro(sessao, gnre.getId());
        }
    }

    /**
     * Maps a stored guide into the flat V1 structure; a null guide raises a user-facing exception,
     * otherwise the guide id becomes the guide identifier and each optional field is copied only
     * when it has content.
     */
    public GuiaGnre getGuiaGnreV1(Gnre gnre) throws UnicoMensagemUsuarioException {
        if (gnre == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            GuiaGnreV1 guia = new GuiaGnreV1();

            guia.setIdentificadorGuia(gnre.getId());

            Estado estado;
            // The favored state's code is only set when the state is found; the same Estado is
            // later compared with the branch's state to choose the emitter identification.
            if ((estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado())) != null) {
                guia.setUfFavorecida(estado.getCodigo());
            }

            //Inseridos as informações do item

            GnreReceita receita = GnreReceitaRN.getInstance().buscarPorId(gnre.getIdReceita());

            // The revenue code comes from the guide's TipoReceita enum id, while the GnreReceita
            // record loaded above supplies only the requirement flags used further down.
            guia.setReceita(gnre.getReceita().getId());

            if (!Util.stringNullOrEmpty(gnre.getDetalhamentoReceita())) {
                guia.setDetalhamentoReceita(gnre.getDetalhamentoReceita());
            }

            if (!Util.intNullOuZero(gnre.getProduto())) {
                guia.setProduto(gnre.getProduto());
            }

            // Inserir o contribuinte emitente
            Filial filial;
            // The emitter block is filled only when the branch exists and the revenue record
            // demands an emitter contributor; otherwise V1 guides carry no emitter at all.
            if ((filial = FilialRN.getInstance().buscarPorId(gnre.getIdFilial())) != null && receita.isExigeContribuinteEmitente()) {
                Estado estadoFilial;
                // Emitter identification is chosen in three steps: the branch's own state
                // registration when the branch is in the favored state and the registration has
                // digits, else a substitute-taxpayer registration kept for this branch and favored
                // state, else the branch CNPJ with name, address, city, state, postal code and
                // phone. Example: branch in state A, guide favoring state B with a substitute
                // registration for B gives only that registration.
                if ((estadoFilial = EstadoRN.getInstance().buscarPorId(filial.getIdEstado())).getCodigo().equals(estado.getCodigo()) && !Util.stringNullOrEmpty(Util.apenasNumeros(filial.getInscricaoEstadual()))) {
                    guia.setInscricaoEstadualEmitente(Util.apenasNumeros(filial.getInscricaoEstadual()));
                } else {
                    InscricaoEstadualContribuinteSubstituto substituto;
                    if ((substituto = InscricaoEstadualContribuinteSubstitutoRN.getInstance().buscaPorFilialEstado(filial.getId(), gnre.getIdEstado())) != null) {
                        guia.setInscricaoEstadualEmitente(Util.apenasNumeros(substituto.getInscricaoEstadual()));

                    } else {
                        guia.setTipoIdentificacaoEmitente(TipoIdentificacaoContribuinte.CNPJ);
                        guia.setIdContribuinteEmitente(new IdContribuinte(Util.apenasNumeros(filial.getCnpj()), null));
                        // Accents are stripped from the corporate name before it is sent, as done
                        // for every name field in both guide formats.
                        guia.setRazaoSocialEmitente(Util.removerAcentos(filial.getRazaoSocialCompleta()));

                        if (!Util.stringNullOrEmpty(filial.getEndereco())) {
                            guia.setEnderecoEmitente(filial.getEndereco());
                        }

                        Cidade cidade;
                        if ((cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade())) != null) {
                            // The city's IBGE code is sent without its leading state digits, see
                            // getCodigoIBGESemEstado.
                            guia.setMunicipioEmitente(getCodigoIBGESemEstado(cidade.getCodigoIBGE()));
                        }


                        Estado estadoEmitente;
                        if ((estadoEmitente = EstadoRN.getInstance().buscarPorId(filial.getIdEstado())) != null) {
                            guia.setUfEnderecoEmitente(estadoEmitente.getCodigo());
                        }

                        // Postal code and phone keep only their digits, so formatting characters
                        // stored on the branch never reach the guide.
                        guia.setCepEmitente(Util.apenasNumeros(filial.getCep()));
                        guia.setTelefoneEmitente(Util.apenasNumeros(filial.getTelefone()));

                    }
                }

            }

            // Se existir tipo de documento origem será enviado
            if (!Util.stringNullOrEmpty(gnre.getTipoDocumentoOrigem())) {
                // The origin document number prefers the number typed on the guide; only when it
                // is empty and a document id is set is the number of the linked invoice used, and
                // if that invoice is not found the number stays unset.
                guia.setTipoDocumentoOrigem(gnre.getTipoDocumentoOrigem());
                if (!Util.stringNullOrEmpty(gnre.getNumeroDocumento())) {
                    guia.setDocumentoOrigem(gnre.getNumeroDocumento());
                } else if (!Util.longNullOuZero(gnre.getIdDocumento())) {
                    NotaFiscal notaFiscal;
                    if ((notaFiscal = NotaFiscalRN.getInstance().buscarPorId(gnre.getIdDocumento())) != null) {
                        guia.setDocumentoOrigem(notaFiscal.getNumeroNotaFiscal());
                    }
                }
            }

            // V1 carries a single amount, placed as principal or total according to the guide's
            // value kind; any other kind leaves both unset, and the FECP amount is not sent in V1.
            if (TipoValorExigido.VALOR_PRINCIPAL.equals(gnre.getTipoValor())) {
                guia.setValorPrincipal(gnre.getValor());
            } else if (TipoValorExigido.VALOR_TOTAL.equals(gnre.getTipoValor())) {
                guia.setValorTotal(gnre.getValor());
            }
            if (!Util.stringNullOrEmpty(gnre.getConvenio())) {
                guia.setConvenio(gnre.getConvenio());
            }
            if (gnre.getVencimento() != null) {
                guia.setVencimento(gnre.getVencimento());
            }

            Entidade entidade;
            // The recipient block is filled only when the entity is found: inscribed recipients
            // are identified by registration digits alone, others by CPF for natural persons or
            // CNPJ for any other person type, with name and city added.
            if ((entidade = EntidadeRN.getInstance().buscarPorId(gnre.getIdContribuinteDestinatario())) != null) {
                if (gnre.isDestinatarioInscritoUf()) {
                    guia.setInscricaoEstadualDestinatario(Util.apenasNumeros(entidade.getInscricaoEstadual()));
                } else {
                    if (entidade.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                        guia.setTipoIdentificacaoDestinatario(TipoIdentificacaoContribuinte.CPF);
                        guia.setIdContribuinteDestinatario(new IdContribuinte(null, Util.apenasNumeros(entidade.getCnpjCpf())));
                        // Natural persons use the entity's name while companies use the corporate
                        // name; both are trimmed after accents are removed.
                        guia.setRazaoSocialDestinatario(Util.removerAcentos(entidade.getNome()).trim());

                    } else {
                        guia.setTipoIdentificacaoDestinatario(TipoIdentificacaoContribuinte.CNPJ);
                        guia.setIdContribuinteDestinatario(new IdContribuinte(Util.apenasNumeros(entidade.getCnpjCpf()), null));
                        guia.setRazaoSocialDestinatario(Util.removerAcentos(entidade.getRazaoSocial()).trim());

                    }

                    Cidade cidade;
                    if ((cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade())) != null) {
                        guia.setMunicipioDestinatario(getCodigoIBGESemEstado(cidade.getCodigoIBGE()));
                    }
                }
            }


            // Somente será enviado se tiver data de pagamento
            if (gnre.getPagamento() != null) {
                guia.setPagamento(gnre.getPagamento());
            }


            // The reference period is sent when the revenue requires a period or an installment;
            // each of its parts is still filled only when the guide holds a value for it.
            if (receita.isExigePeriodoReferencia() || receita.isExigeParcela()) {
                PeriodoReferencia periodoReferencia = new PeriodoReferencia();

                if (gnre.getTipoPeriodoApuracao() != null) {
                    periodoReferencia.setPeriodo(gnre.getTipoPeriodoApuracao().getId());
                }

                // The installment is included only when the revenue requires it and the guide's
                // installment is non-zero, so a required period alone never sends an installment.
                if (receita.isExigeParcela() && !Util.intNullOuZero(gnre.getParcela())) {
                    periodoReferencia.setParcela(gnre.getParcela());
                }

                // Year and month are taken from the stored period date as numbers; the day part is
                // ignored.
                if (gnre.getPeriodoApuracao() != null) {
                    periodoReferencia.setAno(gnre.getPeriodoApuracao().getYear());
                    periodoReferencia.setMes(gnre.getPeriodoApuracao().getMonthValue());
                }

                guia.setPeriodoReferencia(periodoReferencia);
            }


            // Each additional field with a non-empty value becomes an extra field on the guide;
            // fields with empty values are skipped, and a null code is kept as null instead of
            // becoming text.
            if (!Util.listNullOrEmpty(gnre.getCamposAdicionais())) {
                for (GnreValorCampoAdicional campo : gnre.getCamposAdicionais()) {

                    if (!Util.stringNullOrEmpty(campo.getValor())) {
                        CampoExtra campoExtra = new CampoExtra();
                        campoExtra.setCodigo(campo.getCodigo() == null ? null : String.valueOf(campo.getCodigo()));
                        campoExtra.setTipo(campo.getTipo());
                        campoExtra.setValor(campo.getValor());

                        //adiciona o campo extra a guia
                        guia.addCampoExtra(campoExtra);
                    }
                }
            }


            return guia;
        }
    }

    /**
     * Maps a stored guide into the V2 structure with one item carrying revenue, origin document,
     * reference, values and recipient, plus an optional emitter at guide level; a null guide
     * raises a user-facing exception.
     */
    public GuiaGnre getGuiaGnreV2(Gnre gnre) throws UnicoMensagemUsuarioException {
        if (gnre == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            GuiaGnreV2 guia = new GuiaGnreV2();

            // The guide type is fixed at 0 for every guide built here.
            guia.setTipoGnre(0);

            // The favored state is read without a null check, and its code is reused in the error
            // message when the revenue record is missing.
            Estado estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado());
            guia.setUfFavorecida(estado.getCodigo());

            GnreReceita receita;
            // Unlike V1, V2 refuses to build a guide whose revenue record cannot be found and
            // raises a user-facing exception naming the favored state code.
            if ((receita = GnreReceitaRN.getInstance().buscarPorId(gnre.getIdReceita())) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + estado.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                // Inserir o contribuinte emitente
                Filial filial;
                // The emitter is filled only when the branch exists and the revenue demands an
                // emitter contributor.
                if ((filial = FilialRN.getInstance().buscarPorId(gnre.getIdFilial())) != null && receita.isExigeContribuinteEmitente()) {

                    Contribuinte emitente = new Contribuinte();

                    Identificacao identificacao = new Identificacao();
                    //Inscrição Estadual
                    Estado estadoFilial;
                    // The registration follows the same first two steps as V1 (own registration
                    // when in the favored state, else the substitute one), but there is no
                    // fallback branch: the document number below is sent in every case.
                    if ((estadoFilial = EstadoRN.getInstance().buscarPorId(filial.getIdEstado())).getCodigo().equals(estado.getCodigo()) && !Util.stringNullOrEmpty(Util.apenasNumeros(filial.getInscricaoEstadual()))) {
                        identificacao.setIE(Util.apenasNumeros(filial.getInscricaoEstadual()));
                    } else {
                        InscricaoEstadualContribuinteSubstituto substituto;
                        if ((substituto = InscricaoEstadualContribuinteSubstitutoRN.getInstance().buscaPorFilialEstado(filial.getId(), gnre.getIdEstado())) != null) {
                            identificacao.setIE(Util.apenasNumeros(substituto.getInscricaoEstadual()));
                        }
                    }

                    //CNPJ
                    if (TipoPessoa.JURIDICA.equals(filial.getTipoPessoa())) {
                        // The branch document goes to CNPJ or CPF according to the branch's person
                        // type; the CPF case also reads the branch's CNPJ field, and any other
                        // type sends neither.
                        identificacao.setCNPJ(Util.apenasNumeros(filial.getCnpj()));
                    } else if (TipoPessoa.FISICA.equals(filial.getTipoPessoa())) {
                        identificacao.setCPF(Util.apenasNumeros(filial.getCnpj()));
                    }

                    emitente.setIdentificacao(identificacao);

                    emitente.setRazaoSocial(Util.removerAcentos(filial.getRazaoSocialCompleta()));

                    // Unlike V1, the address is sent even when empty and has its accents removed.
                    emitente.setEndereco(Util.removerAcentos(filial.getEndereco()));

                    emitente.setCep(Util.apenasNumeros(filial.getCep()));

                    emitente.setTelefone(Util.apenasNumeros(filial.getTelefone()));

                    Cidade cidade;
                    if ((cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade())) != null) {
                        emitente.setMunicipio(getCodigoIBGESemEstado(cidade.getCodigoIBGE()));
                    }


                    Estado estadoEmitente;
                    if ((estadoEmitente = EstadoRN.getInstance().buscarPorId(filial.getIdEstado())) != null) {
                        emitente.setUf(estadoEmitente.getCodigo());
                    }

                    guia.setContribuinteEmitente(emitente);

                }

                //Inseridos as informações do item
                ItensGNRE itensGNRE = new ItensGNRE();

                // Exactly one item is built per guide and added to the item list near the end.
                ItemGnre item = new ItemGnre();

                if (gnre.getReceita() != null) {
                    item.setReceita(gnre.getReceita().getId());
                }

                if (!Util.stringNullOrEmpty(gnre.getDetalhamentoReceita())) {
                    item.setDetalhamentoReceita(gnre.getDetalhamentoReceita());
                }

                // The origin document object is attached whenever an origin type exists, even if
                // neither an explicit number nor a linked invoice supplies its value.
                if (!Util.stringNullOrEmpty(gnre.getTipoDocumentoOrigem())) {
                    DocumentoOrigem documentoOrigem = new DocumentoOrigem();
                    documentoOrigem.setTipo(gnre.getTipoDocumentoOrigem());
                    if (!Util.stringNullOrEmpty(gnre.getNumeroDocumento())) {
                        documentoOrigem.setValor(gnre.getNumeroDocumento());
                    } else if (!Util.longNullOuZero(gnre.getIdDocumento())) {
                        NotaFiscal notaFiscal;
                        if ((notaFiscal = NotaFiscalRN.getInstance().buscarPorId(gnre.getIdDocumento())) != null) {
                            documentoOrigem.setValor(notaFiscal.getNumeroNotaFiscal());
                        }
                    }
                    item.setDocumentoOrigem(documentoOrigem);

                }

                if (!Util.intNullOuZero(gnre.getProduto())) {
                    // V2 carries product, period and installment as text, so the integer values
                    // are converted here.
                    item.setProduto(gnre.getProduto().toString());
                }

                if (receita.isExigePeriodoReferencia() || receita.isExigeParcela()) {
                    Referencia referencia = new Referencia();

                    if (gnre.getTipoPeriodoApuracao() != null) {
                        referencia.setPeriodo(gnre.getTipoPeriodoApuracao().getId().toString());
                    }

                    // When the installment is not required or is zero, an empty string is sent
                    // instead of leaving the field null.
                    if (receita.isExigeParcela() && !Util.intNullOuZero(gnre.getParcela())) {
                        referencia.setParcela(gnre.getParcela().toString());
                    } else {
                        referencia.setParcela("");
                    }

                    if (gnre.getPeriodoApuracao() != null) {
                        referencia.setAno(Integer.toString(gnre.getPeriodoApuracao().getYear()));
                        // The month is left-padded to two digits, so a period in March yields "03"
                        // while the year is sent as plain digits.
                        referencia.setMes(Util.zeroEsquerda(gnre.getPeriodoApuracao().getMonthValue(), 2));
                    }

                    item.setReferencia(referencia);
                }

                if (gnre.getVencimento() != null) {
                    item.setDataVencimento(gnre.getVencimento());
                }

                if (gnre.getVencimento() != null) {
                    item.setDataVencimento(gnre.getVencimento());
                }

                // The value list holds the principal amount typed by the guide's value-kind code,
                // followed by a separate FECP entry when the FECP amount is non-zero; example:
                // value 100.00 and FECP 2.00 give two entries.
                List<Valor> valores = new ArrayList<Valor>();
                if (gnre.getTipoValor() != null) {
                    Valor valorPrincipal = new Valor();
                    valorPrincipal.setTipo(gnre.getTipoValor().getCodigoTipo());
                    valorPrincipal.setValor(gnre.getValor());
                    valores.add(valorPrincipal);
                }
                if (!Util.bigDecimalNullOrZero(gnre.getValorFecp())) {
                    Valor valorFecp = new Valor();
                    valorFecp.setTipo("");
                    valorFecp.setValor(gnre.getValorFecp());
                    valores.add(valorFecp);
                }

                // An empty list is not attached, leaving the item without values rather than with
                // an empty collection.
                if (!valores.isEmpty()) {
                    item.setValores(valores);
                }

                if (!Util.stringNullOrEmpty(gnre.getConvenio())) {
                    item.setConvenio(gnre.getConvenio());
                }

                Entidade entidade;
                if ((entidade = EntidadeRN.getInstance().buscarPorId(gnre.getIdContribuinteDestinatario())) != null) {
                    Contribuinte destinatario = new Contribuinte();

                    Identificacao identificacao = new Identificacao();

                    // Inscribed recipients send only the registration digits; non-inscribed ones
                    // send CPF or CNPJ with name and city, and a person type that is neither
                    // natural nor legal sends only the city.
                    if (gnre.isDestinatarioInscritoUf()) {
                        identificacao.setIE(Util.apenasNumeros(entidade.getInscricaoEstadual()));
                    } else {
                        if (entidade.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                            identificacao.setCPF(Util.apenasNumeros(entidade.getCnpjCpf()));
                            destinatario.setRazaoSocial(Util.removerAcentos(entidade.getNome()).trim());
                        } else if (entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
                            identificacao.setCNPJ(Util.apenasNumeros(entidade.getCnpjCpf()));
                            destinatario.setRazaoSocial(Util.removerAcentos(entidade.getRazaoSocial()).trim());
                        }

                        Cidade cidade;
                        if ((cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade())) != null) {
                            destinatario.setMunicipio(getCodigoIBGESemEstado(cidade.getCodigoIBGE()));
                        }
                    }

                    destinatario.setIdentificacao(identificacao);

                    item.setContribuinteDestinatario(destinatario);

                }


                if (!Util.listNullOrEmpty(gnre.getCamposAdicionais())) {
                    CamposExtras camposExtras = new CamposExtras();
                    // Only additional fields with non-empty values are copied; in V2 the code is
                    // converted with toString, so each copied field needs a code.
                    for (GnreValorCampoAdicional campo : gnre.getCamposAdicionais()) {

                        if (!Util.stringNullOrEmpty(campo.getValor())) {
                            CampoExtraV2 campoExtra = new CampoExtraV2();
                            campoExtra.setCodigo(campo.getCodigo().toString());
                            campoExtra.setValor(campo.getValor());

                            //adiciona o campo extra a guia
                            camposExtras.addCampoExtra(campoExtra);
                        }
                    }

                    // The extra-field container is attached only when at least one field survived
                    // the empty-value filter.
                    if (!Util.listNullOrEmpty(camposExtras.getCampoExtra())) {
                        item.setCamposExtras(camposExtras);
                    }

                }

                itensGNRE.addItens(item);
                guia.setItensGNRE(itensGNRE);

                if (gnre.getPagamento() != null) {
                    guia.setDataPagamento(gnre.getPagamento());
                }


                // The guide total is the principal value plus FECP, e.g. 100.00 plus 2.00 gives
                // 102.00; a zero total is left unset.
                BigDecimal valorGnre = gnre.getValor().add(gnre.getValorFecp());
                if (!Util.bigDecimalNullOrZero(valorGnre)) {
                    guia.setValorGNRE(valorGnre);
                }

                // The guide identifier is the stored guide id as text, so returned results can be
                // matched back to the record.
                guia.setIdentificadorGuia(gnre.getId().toString());

                return guia;

            }
        }
    }

    /**
     * Rebuilds the guides for an invoice: previous guides and their financial entries are removed,
     * then one guide is inserted for each active per-state setting whose state exists and whose
     * computed value is not zero; returns true when at least one guide was inserted.
     */
    public boolean gerarGnrePorNotaFiscal(NotaFiscal notaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
        boolean gnreInsercao = false;

        //Faz a exclusão das gnres antes da inclusão
        excluirPorIdNotaFiscal(notaFiscal.getId(), sessao);

        // Settings are selected for the invoice using the state of the session's branch, so the
        // session must have a branch loaded.
        for (GnreNaturezaOperacaoEstado naturezaOperacaoEstado : GnreNaturezaOperacaoEstadoRN.getInstance().buscarListaAtivaPorNotaFiscal(notaFiscal, sessao.getFilial().getIdEstado())) {
            Estado estadoGnre = EstadoRN.getInstance().buscarPorId(naturezaOperacaoEstado.getIdEstado());
            //se não encontrou o estado não cadastra o Gnre logo abaixo
            if (estadoGnre != null) {

                Gnre gnre = new Gnre();

                gnre.setIdFilial(notaFiscal.getIdFilial());
                gnre.setIdEstado(naturezaOperacaoEstado.getIdEstado());
                gnre.setStatus(StatusGnre.NORMAL);
                gnre.setIdNotaFiscal(notaFiscal.getId());
                // The document id defaults to the invoice itself; the origin-type rules below may
                // overwrite the number but keep this id.
                gnre.setIdDocumento(notaFiscal.getId());
                gnre.setData(DataHoraFactory.getData());

                // When the state does not demand a revenue, none of the revenue-driven fields nor
                // the value are set, and the zero-value skip below is never reached, so the guide
                // is inserted with only the base fields.
                if (estadoGnre.isExigeReceita()) {

                    //Se a receita no cadastro de estado por natureza de operação não for setada lança exception
                    if (Util.intNullOuZero(naturezaOperacaoEstado.getReceita())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + estadoGnre.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    gnre.setIdReceita(naturezaOperacaoEstado.getIdReceita());
                    // Both the revenue record id and the TipoReceita enum resolved from the
                    // setting's revenue code are stored; the V1 mapping reads the enum.
                    gnre.setReceita(EnumUtils.getPorId(TipoReceita.class, naturezaOperacaoEstado.getReceita()));

                    GnreReceita receita;
                    // When the revenue record cannot be found, only id, enum and base fields are
                    // set and the guide is still inserted without value, dates or recipient.
                    if ((receita = GnreReceitaRN.getInstance().buscarPorId(naturezaOperacaoEstado.getIdReceita())) != null) {

                        //Se a receita no Gnre Receita exige detalhamento e não foi setado no cadastro de estado por natureza de operação lança exception
                        if (receita.isExigeDetalhamentoReceita()) {
                            if (Util.stringNullOrEmpty(naturezaOperacaoEstado.getDetalhamentoReceita())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + receita.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            gnre.setDetalhamentoReceita(naturezaOperacaoEstado.getDetalhamentoReceita());
                        }

                        //Se a receita no Gnre Receita exige Produto e não foi setado no cadastro de estado por natureza de operação lança exception
                        if (receita.isExigeProduto()) {
                            if (Util.intNullOuZero(naturezaOperacaoEstado.getProduto())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + receita.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            gnre.setProduto(naturezaOperacaoEstado.getProduto());
                        }

                        //Se a receita no Gnre Receita exige documento de origem e não foi setado no cadastro de estado por natureza de operação lança exception
                        if (receita.isExigeDocumentoOrigem()) {
                            if (Util.stringNullOrEmpty(naturezaOperacaoEstado.getTipoDocumentoOrigem())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + receita.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                            }

                            // The origin type code is copied before the origin record is looked
                            // up, so it is kept even when the lookup fails.
                            gnre.setTipoDocumentoOrigem(naturezaOperacaoEstado.getTipoDocumentoOrigem());

                            GnreTipoDocumentoOrigem origem;
                            if ((origem = GnreTipoDocumentoOrigemRN.getInstance().buscarPorId(naturezaOperacaoEstado.getIdTipoDocumentoOrigem())) != null) {
                                String descricaoOrigem;
                                //A descrição do tipo de documento de origem define qual será o número do documento de origem
                                if ((descricaoOrigem = origem.getDescricao().toLowerCase()).contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                                    gnre.setIdDocumento(notaFiscal.getId());
                                    gnre.setNumeroDocumento(notaFiscal.getNumeroNotaFiscal());

                                } else if ((descricaoOrigem.contains(XorStringDecoderB.decryptWithFixedKey(""))
                                    && descricaoOrigem.contains(XorStringDecoderB.decryptWithFixedKey("")))) {
                                    gnre.setNumeroDocumento(notaFiscal.getChaveNfe());

                                }
                            }
                        }

                        //Se a receita no Gnre Receita exige periodo apuração e não foi setado no cadastro de estado por natureza de operação lança exception
                        if (receita.isExigePeriodoApuracao()) {
                            if (naturezaOperacaoEstado.getPeriodoApuracao() == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + receita.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            gnre.setTipoPeriodoApuracao(naturezaOperacaoEstado.getPeriodoApuracao());
                        }

                        // The calculation period is the first day of the invoice's emission month,
                        // e.g. an invoice issued on day 17 gets day 1 of the same month and year.
                        gnre.setPeriodoApuracao(DataHoraFactory.of(notaFiscal.getEmissao().getYear(), notaFiscal.getEmissao().getMonthValue(), 1));
                        // The installment is always 1 for guides generated from an invoice.
                        gnre.setParcela(1);

                        //Seta o tipo de valor
                        gnre.setTipoValor(receita.getValorExigido());

                        //define o valor da GNRE de acordo com o tipo informado na natureza de operacao por estado
                        if (TipoValorGnre.TOTAL_NOTA.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getValorTotalNota());

                        } else if (TipoValorGnre.TOTAL_BRUTO_NOTA.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getTotalProduto().add(notaFiscal.getTotalServicos()));
                        } else if (TipoValorGnre.ICMSST.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            // For the ST kinds the amount depends on invoice direction and issuer;
                            // see calcularValorIcmsST and calcularValorIcmsSTNaoDestacadoOrigem.
                            gnre.setValor(calcularValorIcmsST(notaFiscal));
                        } else if (TipoValorGnre.ICMSST_NAO_DESTACADO_ORIGEM.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(calcularValorIcmsSTNaoDestacadoOrigem(notaFiscal));
                        } else if (TipoValorGnre.ICMS_UF_ORIGEM.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getIcmsRemetente());
                        } else if (TipoValorGnre.ICMS_UF_DESTINO.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getIcmsDestino());
                        } else if (TipoValorGnre.FCP.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getIcmsFundoPobreza());
                        } else if (TipoValorGnre.ICMSST_FCPST.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(calcularValorIcmsST(notaFiscal).add(notaFiscal.getIcmsFundoPobrezaST()));
                        } else if (TipoValorGnre.ICMS_UF_DESTINO_FCP.equals(naturezaOperacaoEstado.getTipoValorGnre())) {
                            gnre.setValor(notaFiscal.getIcmsDestino().add(notaFiscal.getIcmsFundoPobreza()));
                        }

                        //Não cadastra GNRE com valor zerado
                        if (Util.bigDecimalNullOrZero(gnre.getValor())) {
                            continue;
                        }

                        //Se a receita no Gnre Receita exige Destinatario e a entidade da nota fiscal for encontrada seta o contribuinte destinatario
                        Entidade entidade;
                        // The recipient is linked only when the revenue requires it and the
                        // invoice entity exists; it counts as inscribed when its state
                        // registration still has digits after stripping everything else.
                        if (receita.isExigeContribuinteDestinatario() && (entidade = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade())) != null) {
                            gnre.setIdContribuinteDestinatario(notaFiscal.getIdEntidade());
                            gnre.setDestinatarioInscritoUf(!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getInscricaoEstadual())));
                        }

                        //Se a receita no Gnre Receita exige convenio valida a existencia no estado, se não existir envia exception
                        if (receita.isExigeConvenio()) {
                            // A required agreement must be configured on the favored state,
                            // otherwise a user-facing exception naming the state code is raised.
                            if (Util.stringNullOrEmpty(estadoGnre.getConvenio())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + estadoGnre.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            gnre.setConvenio(estadoGnre.getConvenio());
                        }

                        if (receita.isExigeDataVencimento()) {
                            // The due date is the emission date plus the branch's configured GNRE
                            // days, e.g. 10 days after emission; a required payment date uses the
                            // same offset.
                            gnre.setVencimento(notaFiscal.getEmissao().plusDays(sessao.getFilial().getParametroGNRE().getDiasVencimentoGnre().intValue()));
                        }
                        if (receita.isExigeDataPagamento()) {
                            gnre.setPagamento(notaFiscal.getEmissao().plusDays(sessao.getFilial().getParametroGNRE().getDiasVencimentoGnre().intValue()));
                        }
                    }

                }

                incluir(gnre, sessao);
                // The flag only ever goes from false to true, so the method reports whether any
                // guide was inserted, not how many.
                if (!gnreInsercao) {
                    gnreInsercao = true;
                }
            }
        }
        return gnreInsercao;
    }

    /**
     * On NF-e transmission, fills access-key data into each guide of the invoice: additional
     * fields whose normalized title matches two fixed substrings receive the key when the guide
     * lacks a field with that code, and the origin number becomes the key when the origin type's
     * description matches; only changed guides are persisted.
     */
    public void atualizarGnresAoTransmitirNfe(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        for (Gnre gnre : buscarListaPorIdNotaFiscal(notaFiscal.getId())) {
            boolean gerarHistorico = false;

            GnreReceita receita;
            // Guides whose revenue record is missing are left untouched.
            if ((receita = GnreReceitaRN.getInstance().buscarPorId(gnre.getIdReceita())) != null) {

                List<GnreCampoAdicional> camposAdicionais;
                if (!Util.listNullOrEmpty(camposAdicionais = GnreCampoAdicionalRN.getInstance().buscarListaPorIdReceita(receita.getId()))) {
                    List<GnreValorCampoAdicional> camposValor = new ArrayList<>();
                    for (GnreCampoAdicional campoAdicional : camposAdicionais) {
                        // Normaliza o título do campo para compará-lo
                        String nomeCampo = campoAdicional.getTitulo() != null ? Util.removerAcentos(campoAdicional.getTitulo().toLowerCase()).replace(
                            "", "") : "";
                        // A field is considered only when its normalized title contains both fixed
                        // substrings; missing either one skips it.
                        if (!nomeCampo.contains(XorStringDecoderB.decryptWithFixedKey(""))
                            || !nomeCampo.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                            continue;
                        }

                        //Se nao estiver preenchido ou não possui o campo na lista, preenche e adiciona na lista
                        boolean existeCampo = !Util.listNullOrEmpty(gnre.getCamposAdicionais()) && gnre.getCamposAdicionais().stream().anyMatch(
                            a -> a.getCodigo().equals(campoAdicional.getCodigo()));

                        if (!existeCampo) {
                            GnreValorCampoAdicional gnreValorCampo = new GnreValorCampoAdicional();
                            gnreValorCampo.setIdGnre(gnre.getId());
                            gnreValorCampo.setCodigo(campoAdicional.getCodigo());
                            gnreValorCampo.setTipo(campoAdicional.getTipo());
                            gnreValorCampo.setValor(notaFiscal.getChaveNfe());

                            camposValor.add(gnreValorCampo);
                            gerarHistorico = true;
                        }
                    }

                    if (!camposValor.isEmpty()) {
                        // When new fields were built, the guide's additional-field list is
                        // replaced by a list holding only those new fields.
                        gnre.setCamposAdicionais(camposValor);
                    }
                }

                GnreTipoDocumentoOrigem origem;
                // The origin type is resolved by the guide's origin code together with its revenue
                // id, and the key is written when the description contains the first fixed
                // substring and either of the other two.
                if ((origem = GnreTipoDocumentoOrigemRN.getInstance().buscarPorCodigoIdReceita(gnre.getTipoDocumentoOrigem(), receita.getId())) != null) {
                    String descricaoOrigem = origem.getDescricao().toLowerCase();
                    //Conforme a descrição do tipo de documento de origem, seta a chave
                    if ((descricaoOrigem.contains(XorStringDecoderB.decryptWithFixedKey(""))) && (descricaoOrigem.contains(XorStringDecoderB.decryptWithFixedKey(""))
                            || descricaoOrigem.contains(XorStringDecoderB.decryptWithFixedKey("")))) {
                        gnre.setNumeroDocumento(notaFiscal.getChaveNfe());
                        gerarHistorico = true;
                    }
                }

                // The guide is persisted only when a field or the origin number was filled,
                // avoiding writes for guides with nothing to update.
                if (gerarHistorico) {
                    alterar(gnre, sessao);
                }
            }
        }
    }

    /**
     * Outgoing or self-issued invoices use the invoice's total ST amount; otherwise the ST of
     * items whose ST was highlighted on the origin invoice and is non-zero is summed. Example:
     * items with 5.00 (highlighted) and 3.00 (not highlighted) give 5.00.
     */
    private BigDecimal calcularValorIcmsST(NotaFiscal notaFiscal) {
        if (notaFiscal.isNotaSaida() || notaFiscal.isEmissaoPropria()) {
            return notaFiscal.getIcmsSubstituicao();
        } else {
            return notaFiscal.getNotaFiscalItens().stream().filter(i -> !i.isNaoPossuiICMSSTNotaOrigem() && !Util.bigDecimalNullOrZero(
                i.getIcmsSubstituicao())).map(NotaFiscalItem::getIcmsSubstituicao).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    /**
     * Only incoming invoices issued by third parties yield a value here: the non-zero ST of items
     * flagged as not highlighted on the origin invoice is summed, so the example above gives 3.00;
     * every other invoice gives zero.
     */
    private BigDecimal calcularValorIcmsSTNaoDestacadoOrigem(NotaFiscal notaFiscal) {
        BigDecimal icmsst = BigDecimal.ZERO;
        if ((notaFiscal.isNotaEntrada()) && (notaFiscal.isEmissaoTerceiros())) {
            icmsst = notaFiscal.getNotaFiscalItens().stream()
                .filter(i -> i.isNaoPossuiICMSSTNotaOrigem() && !Util.bigDecimalNullOrZero(i.getIcmsSubstituicao()))
                .map(NotaFiscalItem::getIcmsSubstituicao)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        return icmsst;
    }

    /**
     * Drops the first two digits of the municipality code, which carry the state, e.g. 3550308
     * becomes "50308"; a null code cannot be converted here.
     */
    private String getCodigoIBGESemEstado(Long codigoIBGE) {
        return Long.toString(codigoIBGE).substring(2);
    }

    /**
     * Returns the instance kept by the business-rule pool, which the update methods below use for
     * their alterar calls.
     */
    public static GnreRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreRN.class);
    }


    /**
     * Creates the payable for a successfully processed guide: an event plus one open document with
     * installment 1, paid to the entity linked to the favored state; the origin pair of type -10
     * and the guide id is the same one isPermiteExcluir looks up.
     */
    public void gerarFinanceiro(Gnre gnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        EventoFinanceiro eventoFinanceiro = new EventoFinanceiro(DataHoraFactory.getDataHora(),
                DataHoraFactory.getData(), "", -10, BigDecimal.ZERO, null, "", gnre.getId(), sessao.getUsuario().getId(),
                TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro;
        // The document type comes from the branch's GNRE parameters; when it is not found the
        // final else raises a user-facing exception and nothing is recorded.
        if ((tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(sessao.getFilial().getParametroGNRE().getIdTipoDocumentoFinanceiroGnre())) != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado());

            // The favored state must have an entity linked, because that entity becomes the
            // creditor of the payable.
            if (Util.longNullOuZero(estado.getIdEntidade())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") +
                        estado.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
            }

            FinanceiroDado financeiroDado = new FinanceiroDado();
            financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            financeiroDado.setParcela(1);
            financeiroDado.setIdOrigem(gnre.getId());
            financeiroDado.setIdFilial(gnre.getIdFilial());
            financeiroDado.setIdEntidade(estado.getIdEntidade());
            financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
            financeiroDado.setTipoOrigem(-10);
            // The document number is the returned control number when it is non-zero, otherwise
            // the guide id.
            financeiroDado.setDocumento(!Util.longNullOuZero(gnre.getNumeroControle()) ? "" + gnre.getNumeroControle()
                    : "" + gnre.getId());
            financeiroDado.setEmissao(DataHoraFactory.getData());
            financeiroDado.setEntrada(DataHoraFactory.getData());
            financeiroDado.setRegistro(DataHoraFactory.getDataHora());

            // The due date falls back from the guide due date to the payment date and then to the
            // guide's own date, so a guide with none of the first two still gets a due date.
            LocalDate vencimento = gnre.getVencimento();
            if (vencimento == null) {
                vencimento = gnre.getPagamento();
            }
            if (vencimento == null) {
                vencimento = gnre.getData();
            }

            financeiroDado.setVencimento(vencimento);
            // The payable amount is the guide value plus FECP, matching the total sent in V2
            // guides.
            financeiroDado.setValor(gnre.getValor().add(gnre.getValorFecp()));
            financeiroDado.setHistorico(XorStringDecoderB.decryptWithFixedKey("") + gnre.getId());
            financeiroDado.setTipoDocumento(tipoDocumentoFinanceiro);
            financeiroDado.setIdUsuario(sessao.getUsuario().getId());
            financeiroDado.setCodigoBarras(gnre.getCodigoBarras());
            // The accounting account also comes from the branch's GNRE parameters in the session.
            financeiroDado.setIdCodigoContabil(sessao.getFilial().getParametroGNRE().getIdPlanoContasGnre());
            eventoFinanceiro.addListaDestinos(financeiroDado);

            eventoFinanceiro.setIdEntidade(estado.getIdEntidade());

            // The event is saved only after the document was added and the entity set, since both
            // belong to what is written.
            EventoFinanceiroRN.getInstance().grava(eventoFinanceiro, false, sessao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Stamps the environment and layout version on every guide in the list and persists each one.
     */
    public void atualizarDadosListaGnre(TipoAmbiente tipoAmbiente, VersaoGnre versaoGnre, List<Gnre> listaGnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Gnre gnre : listaGnre) {
            gnre.setTipoAmbiente(tipoAmbiente);
            gnre.setVersao(versaoGnre);
            alterar(gnre, sessao);
        }
    }

    /**
     * A receipt in the batch return marks each guide LOTE_PROCESSADO with the receipt number;
     * without a receipt each guide becomes ERRO_TRANSMISSAO_LOTE; in both cases the reception code
     * and description are copied and also used as situation text.
     */
    public void atualizarListaGnreComRetornoLote(RetornoLote retornoLote, List<Gnre> listaGnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (retornoLote.getRecibo() != null) {
            for (Gnre gnre : listaGnre) {
                //Atualiza o status da Gnre para indicar que o lote foi processado
                gnre.setCodigoRecepcaoLote(retornoLote.getSituacaoRecepcao().getCodigo());
                gnre.setDescricaoRecepcaoLote(retornoLote.getSituacaoRecepcao().getDescricao());
                gnre.setReciboTransmissao(retornoLote.getRecibo().getNumero());
                gnre.setStatus(StatusGnre.LOTE_PROCESSADO);
                gnre.setDescricaoSituacao(retornoLote.getSituacaoRecepcao().getDescricao());
                getInstance().alterar(gnre, sessao);
            }
        } else {
            for (int i = 0; i < listaGnre.size(); i++) {
                Gnre gnre = listaGnre.get(i);
                gnre.setStatus(StatusGnre.ERRO_TRANSMISSAO_LOTE);
                gnre.setCodigoRecepcaoLote(retornoLote.getSituacaoRecepcao().getCodigo());
                gnre.setDescricaoRecepcaoLote(retornoLote.getSituacaoRecepcao().getDescricao());
                gnre.setDescricaoSituacao(retornoLote.getSituacaoRecepcao().getDescricao());
                getInstance().alterar(gnre, sessao);
            }
        }
    }

    /**
     * Copies the batch processing situation to every guide without changing its status; per-guide
     * status comes later from atualizarGnreV1 or atualizarGnreV2.
     */
    public void atualizarListaGnreComResultadoLote(ResultadoLote resultadoLote, List<Gnre> listaGnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Gnre gnre : listaGnre) {
            gnre.setCodigoProcessamentoLote(resultadoLote.getSituacaoProcessamentoLote().getCodigo());
            gnre.setDescricaoProcessamentoLote(resultadoLote.getSituacaoProcessamentoLote().getDescricao());
            gnre.setDescricaoSituacao(resultadoLote.getSituacaoProcessamentoLote().getDescricao());
            getInstance().alterar(gnre, sessao);
        }
    }

    /**
     * Applies the same status and situation text to every guide and persists each one.
     */
    public void atualizarStatusListaGnre(StatusGnre statusGnre, String retorno, List<Gnre> listaGnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Gnre gnre : listaGnre) {
            gnre.setStatus(statusGnre);
            gnre.setDescricaoSituacao(retorno);
            getInstance().alterar(gnre, sessao);
        }
    }

    /**
     * Stores a processed V1 guide: payment line, barcode, control number, charges and contingency
     * flag are copied, the status comes from the returned situation and the protocol is the given
     * batch result.
     */
    public void atualizarGnreV1(String resultadoProcessamentoLote, GnreGuiaProcessado guiaProcessado, Gnre gnre, Sessao sessao) throws UnicoMensagemUsuarioException {
        gnre.setLinhaDigitavel(guiaProcessado.getRepresentacaoNumerica());
        gnre.setCodigoBarras(guiaProcessado.getCodigoBarras());
        gnre.setLimitePagamento(guiaProcessado.getDataLimitePagamento());
        gnre.setInformacoesComplementares(guiaProcessado.getInformacoesComplementares());
        gnre.setDescricaoProdutoRetorno(guiaProcessado.getProduto());
        gnre.setNumeroControle(guiaProcessado.getNumeroControle());
        gnre.setReservado(guiaProcessado.getReservado());
        gnre.setAtualizacaoMonetaria(guiaProcessado.getAtualizacaoMonetaria());
        gnre.setJuros(guiaProcessado.getJuros());
        gnre.setMulta(guiaProcessado.getMulta());
        gnre.setGuiaGeradaContingencia(guiaProcessado.isGuiaGeradaEmContigencia());

        gnre.setStatus(guiaProcessado.getSituacaoGuia().getStatusGnre());
        gnre.setDataProcessamentoRetorno(DataHoraFactory.getDataHora());
        gnre.setProtocolo(resultadoProcessamentoLote);

        // When rejections exist their text replaces the situation description in both the
        // processing result and the situation text.
        if (guiaProcessado.getRejeicoes().isEmpty()) {
            gnre.setResultadoProcessamentoLote(guiaProcessado.getSituacaoGuia().getDescricao());
            gnre.setDescricaoSituacao(guiaProcessado.getSituacaoGuia().getDescricao());
        } else {
            gnre.setResultadoProcessamentoLote(guiaProcessado.getTextoRejeicao());
            gnre.setDescricaoSituacao(guiaProcessado.getTextoRejeicao());
        }

        // The guide is persisted before the financial entry is created, and the entry is created
        // only for PROCESSADA_SUCESSO, so rejected guides get no payable.
        getInstance().alterar(gnre, sessao);

        if (gnre.getStatus().equals(StatusGnre.PROCESSADA_SUCESSO)) {
            gerarFinanceiro(gnre, sessao);
        }
    }

    /**
     * Stores a processed V2 guide: payment line, barcode, status and the guide document string;
     * both description fields take the status description.
     */
    public void atualizarGnreV2(GuiaResultadoProcessamentoLote guia, String guiaString, Gnre gnre, Sessao sessao)   throws UnicoMensagemUsuarioException {
        gnre.setLinhaDigitavel(guia.getLinhaDigitavel());
        gnre.setCodigoBarras(guia.getCodigoBarras());
        gnre.setStatus(guia.getSituacaoGuia().getStatusGnre());
        gnre.setGuiaPdf(guiaString);

        gnre.setDataProcessamentoRetorno(DataHoraFactory.getDataHora());
        gnre.setDescricaoSituacao(guia.getSituacaoGuia().getStatusGnre().getDescricao());
        gnre.setResultadoProcessamentoLote(guia.getSituacaoGuia().getStatusGnre().getDescricao());

        // As in V1, the guide is saved first and the payable is created only for
        // PROCESSADA_SUCESSO.
        getInstance().alterar(gnre, sessao);

        if (gnre.getStatus().equals(StatusGnre.PROCESSADA_SUCESSO)) {
            gerarFinanceiro(gnre, sessao);
        }
    }

    /**
     * Tells whether the invoice's guides may be removed: false when any guide is cancelled or has
     * a financial event that can no longer be reversed; the first such guide stops the loop, and
     * an invoice without guides returns true.
     */
    public boolean isPermiteExcluir(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        boolean permitirExcluir = true;

        List<Gnre> listaGnre = getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);
        if (!Util.listNullOrEmpty(listaGnre)) {
            for (Gnre gnre : listaGnre) {
                if (gnre.getStatus().equals(StatusGnre.CANCELADO)) {
                    permitirExcluir = false;
                    break;
                }
                // The event is looked up with the same origin pair written by gerarFinanceiro, the
                // guide id and origin type -10.
                EventoFinanceiro eventoFinanceiro = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(gnre.getId(), -10);
                if (eventoFinanceiro != null && !EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(eventoFinanceiro)) {
                    permitirExcluir = false;
                    break;
                }
            }
        }

        return permitirExcluir;
    }

    /**
     * Fills the missing date on every stored guide, using the processing return date when present,
     * else the record's stored milliseconds; guides that already have a date are not persisted.
     */
    public void atualizarDataGnre(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<Gnre> gnres = buscarLista();

        for (Gnre gnre : gnres) {
            if (gnre.getData() == null) {
                if (gnre.getDataProcessamentoRetorno() != null) {
                    gnre.setData(gnre.getDataProcessamentoRetorno().toLocalDate());
                } else {
                    gnre.setData(DataHoraFactory.long2LocalDate(gnre.getCurrentTimeMillis()));
                }
                alterar(gnre, sessao);
            }

        }
    }

    /**
     * Narrows the inherited DAO to GnreDAO; valid because the constructor always supplies one.
     */
    @Override
    public GnreDAO getDao() {
        return (GnreDAO) super.getDao();
    }
}
