/*
 * Handles saving, validating and loading of ManifestoDocumento records on top of
 * AbstractRegraNegocio. Inserts lock the table, take a number from the model's series, store the
 * main row, then write each child list through its own singleton rule and advance the series.
 * Updates renumber only when the model changes, replace the child lists only for edits flagged as
 * transactional, and then record the fiscal XML that matches the status. buscarPorId loads every
 * child list again, and gerarManifestoComXML builds an unsaved manifest from NF-e distribution XML
 * strings.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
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
import br.telnerio.commons.domain.dao.ManifestoDocumentoCommonDAO;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCidadeCarga;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoXMLNFe;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoConhecimentoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoNotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalXmlRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.thoughtworks.xstream.io.StreamException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule bound to ManifestoDocumentoCommonDAO. Shared instances come from getInstance
 * through the pool, not from direct construction.
 */
public class ManifestoDocumentoCommonRN extends AbstractRegraNegocio<ManifestoDocumento, ManifestoDocumentoCommonDAO> {

    /*--------------------------------------------------------------------------------------------*/
    /*	Construtores
    /*--------------------------------------------------------------------------------------------*/
    public ManifestoDocumentoCommonRN() {
        // The default constructor creates its own DAO.
        super(new ManifestoDocumentoCommonDAO());
    }

    /**
     * Takes a caller-supplied DAO, for example one shared with another rule.
     */
    public ManifestoDocumentoCommonRN(ManifestoDocumentoCommonDAO fachada) {
        super(fachada);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*	Metodos implementados/sobrescritos
    /*--------------------------------------------------------------------------------------------*/
    public String getProximoNumero(Sessao sessao, Long modelo) {
        // Reads the next number from the model's series. The series is dereferenced without a null
        // check, so a model with no series fails with a NullPointerException.
        SerieManifestoDocumentoCommonRN serieRN = SerieManifestoDocumentoCommonRN.getInstance();
        Long numero = serieRN.buscarPorId(modelo).getProximoNumero();

        // The series number is used only if no manifest of this model already has it. For example,
        // if the series says 15 and manifest 15 already exists for the model, the DAO computes the
        // number instead.
        if (getDao().buscarPorModeloNumeroManifesto(modelo, numero.toString()) == null) {
            return numero.toString();
        } else {
            return getDao().getProximoNumero(sessao, modelo);
        }
    }

    /**
     * The table lock is taken before numbering, so reading the next number and storing the row
     * both happen while the lock is held.
     */
    @Override
    public Long incluir(ManifestoDocumento object, Sessao sessao) throws UnicoMensagemUsuarioException {
        SemaforoCommonRN.getInstance().travarTabela(sessao, this.getTabela());
        // Any number already on the object is overwritten.
        object.setNumeroManifesto(this.getProximoNumero(sessao, object.getIdModelo()));

        // gravarReferencias reads the id from the object, so the child rows are written only after
        // the main row is stored.
        Long id = super.incluir(object, sessao);

        gravarReferencias(sessao, object);

        // The series is advanced last, with the number that was actually used.
        SerieManifestoDocumentoCommonRN.getInstance().atualizarUltimoNumeroManifesto(sessao, object.getIdModelo(), object.getNumeroManifesto());

        return id;
    }

    @Override
    public void alterar(ManifestoDocumento object, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Renumbering happens only for transactional edits whose model differs from the stored
        // one. Other edits keep their current number.
        boolean isModeloAlterado = false;
        if (object.isAlteradoPorTransacao()) {
            SemaforoCommonRN.getInstance().travarTabela(sessao, this.getTabela());
            // The stored version is read after the lock, so the comparison sees the committed
            // model.
            ManifestoDocumento anterior = buscarPorId(object.getId());

            if (!object.getIdModelo().equals(anterior.getIdModelo())) {
                // A new model means a number from the new model's series, chosen the same way as
                // on insert.
                object.setNumeroManifesto(this.getProximoNumero(sessao, object.getIdModelo()));
                isModeloAlterado = true;
            }
        }

        super.alterar(object, sessao);

        // The series is touched only when a new number was taken. Otherwise the stored last number
        // would move for no reason.
        if (isModeloAlterado) {
            SerieManifestoDocumentoCommonRN.getInstance().atualizarUltimoNumeroManifesto(sessao, object.getIdModelo(), object.getNumeroManifesto());
        }

        // Child rows are deleted and then inserted again, so the lists on the object fully replace
        // the stored ones. An edit that is not transactional leaves the stored children unchanged.
        if (object.isAlteradoPorTransacao()) {
            excluirReferencias(sessao, object);
            gravarReferencias(sessao, object);
        }

        // Runs on every update, whatever the transaction flag, so each save of an authorized,
        // cancelled or closed manifest stores its XML again.
        gravarDocumentoFiscalXml(object, sessao);
    }

    /**
     * Maps the status to a fiscal event and its XML: AUTORIZADO to AUTORIZACAO with the authorized
     * XML, CANCELADO to CANCELAMENTO with the cancelled XML, and ENCERRADO to ENCERRAMENTO with
     * the closed XML. Any other status, or a null or empty XML, writes nothing.
     */
    private void gravarDocumentoFiscalXml(ManifestoDocumento object, Sessao sessao) throws UnicoMensagemUsuarioException {
        StatusManifesto status = object.getStatus();
        EventoDocumentoFiscal evento = null;
        String xml = null;

        // Gerar registro de documento fiscal.
        if (status == StatusManifesto.AUTORIZADO) {
            evento = EventoDocumentoFiscal.AUTORIZACAO;
            xml = object.getArquivoXmlAutorizado();
        } else if (status == StatusManifesto.CANCELADO) {
            evento = EventoDocumentoFiscal.CANCELAMENTO;
            xml = object.getArquivoXmlCancelado();
        } else if (status == StatusManifesto.ENCERRADO) {
            evento = EventoDocumentoFiscal.ENCERRAMENTO;
            xml = object.getArquivoXmlEncerrado();
        }

        if (evento != null && !Util.stringNullOrEmpty(xml)) {
            // The XML is stored as UTF-8 bytes, tagged with the MDFE origin, the manifest id, its
            // access key, its emission date and its total goods value.
            DocumentoFiscalXmlRN.getInstance().gravarDocumento(sessao, evento, TipoOrigemDocumentoFiscal.MDFE, object.getId(), object.getChaveAcesso(), null, xml.getBytes(StandardCharsets.UTF_8), object.getEmissao(), object.getValorTotalMercadoria());
        }
    }

    /**
     * Child rows are removed before the main row, so no child is left pointing at a deleted
     * manifest id.
     */
    @Override
    public void excluir(ManifestoDocumento object, Sessao sessao) throws UnicoMensagemUsuarioException {
        excluirReferencias(sessao, object);
        super.excluir(object, sessao);
    }

    /**
     * Checks run only for operation 0 or 1. Every other value passes untouched. The first failing
     * check throws, so later checks are not reached.
     */
    @Override
    public void validarObjeto(int operacao, ManifestoDocumento object, Sessao sessao) throws UnicoMensagemUsuarioException {
        String erro;

        if (operacao == 0 || operacao == 1) {
            // Only when the filial's boolean property 972 is on: the document keys must not
            // already be registered elsewhere, and a non-empty error from verificaDocumentos
            // aborts.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getIdFilial(), 972)) {
                if (!Util.stringNullOrEmpty(erro = verificaDocumentos(object))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro);
                }
            }

            // At least one loading city and at least one driver are required.
            if (Util.listNullOrEmpty(object.getCidadesCarregamento())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (Util.listNullOrEmpty(object.getCondutores())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // An unset emitter type falls back to the filial's default. PRESTADOR requires
            // conhecimentos and insurance, NAO_PRESTADOR requires NF-es, and any other value
            // requires neither.
            TipoEmitenteManifesto tipoEmitente = object.getTipoEmitente();
            if (tipoEmitente == null) {
                tipoEmitente = sessao.getFilial().getTipoEmitenteManifesto();
            }
            if (TipoEmitenteManifesto.PRESTADOR.equals(tipoEmitente)) {
                if (Util.listNullOrEmpty(object.getConhecimentos())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                if (Util.listNullOrEmpty(object.getSeguros())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (TipoEmitenteManifesto.NAO_PRESTADOR.equals(tipoEmitente)) {
                if (Util.listNullOrEmpty(object.getNfes())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            // Each loading city must be in the loading state or in one of the route states. For
            // example, with loading state 1, a city in state 2 and a route of [3], the check
            // throws; a route of [2] passes. When the route list is null, naoPassa is false and no
            // city is rejected.
            List<ManifestoCidadeCarga> cidadesCarregamento = object.getCidadesCarregamento();
            if (!Util.listNullOrEmpty(cidadesCarregamento)) {
                for (ManifestoCidadeCarga cc : cidadesCarregamento) {
                    // The city is dereferenced without a null check, unlike the unloading loops
                    // below, so an unknown city id fails with a NullPointerException.
                    Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(cc.getIdCidade());

                    boolean diferenteUF = !cidade.getIdEstado().equals(object.getIdEstadoCarregamento());
                    boolean naoPassa = object.getEstadosPercurso() != null && !object.getEstadosPercurso().stream().anyMatch(mp ->
                            mp.getIdEstado().equals(cidade.getIdEstado())
                    );

                    if (diferenteUF && naoPassa) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cidade.getNome() + XorStringDecoderB.decode(""));
                    }
                }
            }

            // The same rule applies to each conhecimento's unloading city against the unloading
            // state. Ids that match no city are skipped.
            List<ManifestoConhecimento> conhecimentos = object.getConhecimentos();
            if (!Util.listNullOrEmpty(conhecimentos)) {
                for (ManifestoConhecimento mc : conhecimentos) {
                    Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(mc.getIdCidadeDescarga());
                    if (cidade != null) {
                        boolean diferenteUF = !cidade.getIdEstado().equals(object.getIdEstadoDescarregamento());
                        boolean naoPassa = object.getEstadosPercurso() != null && !object.getEstadosPercurso().stream().anyMatch(mp ->
                                mp.getIdEstado().equals(cidade.getIdEstado())
                        );

                        if (diferenteUF && naoPassa) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cidade.getNome() + XorStringDecoderB.decode(""));
                        }
                    }
                }
            }

            // The NF-e unloading cities are checked in the same way as the conhecimento ones.
            List<ManifestoNotaFiscal> nfes = object.getNfes();
            if (!Util.listNullOrEmpty(nfes)) {
                for (ManifestoNotaFiscal mnf : nfes) {
                    Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(mnf.getIdCidadeDescarga());
                    if (cidade != null) {
                        boolean diferenteUF = !cidade.getIdEstado().equals(object.getIdEstadoDescarregamento());
                        boolean naoPassa = object.getEstadosPercurso() != null && !object.getEstadosPercurso().stream().anyMatch(mp ->
                                mp.getIdEstado().equals(cidade.getIdEstado())
                        );

                        if (diferenteUF && naoPassa) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cidade.getNome() + XorStringDecoderB.decode(""));
                        }
                    }
                }
            }

            // Toll vouchers require a vehicle combination category.
            if (!Util.listNullOrEmpty(object.getValesPedagio()) && object.getCategoriaCombinacaoVeicular() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // Drops the list that does not fit the emitter type, and changes the object itself, so
            // later code reading it sees null. This reads the object's own type, not the filial
            // fallback, so when the type is unset neither list is cleared.
            if (TipoEmitenteManifesto.NAO_PRESTADOR.equals(object.getTipoEmitente())) {
                object.setConhecimentos(null);
            } else if (TipoEmitenteManifesto.PRESTADOR.equals(object.getTipoEmitente())) {
                object.setNfes(null);
            }

        }
    }

    @Override
    public GridControler<ManifestoDocumentoCommonRN> getGrid(Sessao sessao) {
        List<ColunaSQL> colunaSQLs = new ArrayList<>();

        colunaSQLs.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunaSQLs.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[]{XorStringDecoderB.decode("")}));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[]{XorStringDecoderB.decode("")}));

        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunaSQLs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

        GridControler<ManifestoDocumentoCommonRN> grid = new GridControler<ManifestoDocumentoCommonRN>(sessao, this, colunaSQLs);

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // By default, only rows of the session's filial are shown, with two default references and
        // one default order.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

        return grid;
    }

    @Override
    public ManifestoDocumento buscarPorId(Long id) {
        // Returns null when no row exists, and then no child lookups run.
        ManifestoDocumento manifesto = super.buscarPorId(id);

        if (manifesto != null) {
            // Each child list is loaded by manifest id, in the same set that gravarReferencias
            // writes.
            manifesto.setCidadesCarregamento(ManifestoCidadeCargaCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setConhecimentos(ManifestoConhecimentoCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setEstadosPercurso(ManifestoEstadoPercursoCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setLacres(ManifestoLacreCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            // Only NFE-type notes are loaded, while excluirReferencias deletes both MANUAL and NFE
            // types.
            manifesto.setNfes(ManifestoNotaFiscalCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId(), TipoNotaFiscalManifesto.NFE));
            manifesto.setReboques(ManifestoReboqueCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setValesPedagio(ManifestoValePedagioCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setCondutores(ManifestoCondutorVeiculoCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setContratantes(ManifestoContratanteCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setSeguros(ManifestoSeguroCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
            manifesto.setPagamentosFrete(ManifestoInfoPagFreteCommonRN.getInstance().buscarListaPorIdManifesto(manifesto.getId()));
        }

        return manifesto;
    }

    /**
     * Writes every child list under the manifest's id. Callers must make sure the id is set and
     * that old children were removed first, as alterar does, or rows are duplicated.
     */
    private void gravarReferencias(Sessao sessao, ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
        Long id = manifesto.getId();
        ManifestoCidadeCargaCommonRN.getInstance().incluirLista(sessao, id, manifesto.getCidadesCarregamento());
        ManifestoConhecimentoCommonRN.getInstance().incluirLista(sessao, id, manifesto.getConhecimentos());
        ManifestoEstadoPercursoCommonRN.getInstance().incluirLista(sessao, id, manifesto.getEstadosPercurso());
        ManifestoLacreCommonRN.getInstance().incluirLista(sessao, id, manifesto.getLacres());
        ManifestoNotaFiscalCommonRN.getInstance().incluirLista(sessao, id, manifesto.getNfes());
        ManifestoReboqueCommonRN.getInstance().incluirLista(sessao, id, manifesto.getReboques());
        ManifestoValePedagioCommonRN.getInstance().incluirLista(sessao, id, manifesto.getValesPedagio());
        ManifestoCondutorVeiculoCommonRN.getInstance().incluirLista(sessao, id, manifesto.getCondutores());
        ManifestoContratanteCommonRN.getInstance().incluirLista(sessao, id, manifesto.getContratantes());
        ManifestoSeguroCommonRN.getInstance().incluirLista(sessao, id, manifesto.getSeguros());
        // Freight payments go through incluirListaPorIdManifesto instead of incluirLista.
        ManifestoInfoPagFreteCommonRN.getInstance().incluirListaPorIdManifesto(sessao, id, manifesto.getPagamentosFrete());

    }

    /**
     * Deletes every child collection by manifest id. Notes are removed in two calls, MANUAL and
     * NFE, so both kinds go.
     */
    private void excluirReferencias(Sessao sessao, ManifestoDocumento manifesto) throws UnicoMensagemUsuarioException {
        Long id = manifesto.getId();
        ManifestoCidadeCargaCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoConhecimentoCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoEstadoPercursoCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoLacreCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoNotaFiscalCommonRN.getInstance().excluirPorIdManifesto(sessao, id, TipoNotaFiscalManifesto.MANUAL);
        ManifestoNotaFiscalCommonRN.getInstance().excluirPorIdManifesto(sessao, id, TipoNotaFiscalManifesto.NFE);
        ManifestoReboqueCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoValePedagioCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoCondutorVeiculoCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoContratanteCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoSeguroCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
        ManifestoInfoPagFreteCommonRN.getInstance().excluirPorIdManifesto(sessao, id);
    }


    /*--------------------------------------------------------------------------------------------*/
    /*	Metodos Especificos
    /*--------------------------------------------------------------------------------------------*/
    public static ManifestoDocumentoCommonRN getInstance() {
        // Returns the pooled shared instance of this rule.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoDocumentoCommonRN.class);
    }

    public ManifestoDocumento gerarManifestoComXML(List<String> arquivosXML, boolean notasPropria) throws UnicoMensagemUsuarioException {
        ManifestoXMLNFe manifestoXMLNFe;
        try {
            // Each XML is parsed into an NfeDistribuicao and folded into one ManifestoXMLNFe
            // through its accumulator. The combiner does nothing, so the stream must stay
            // sequential; a parallel run would lose partial results.
            manifestoXMLNFe = arquivosXML.stream()
                    .map(xml -> (NfeDistribuicao) XStreamUtil.toObject(xml, NfeDistribuicao.class))
                    .collect(ManifestoXMLNFe::new, ManifestoXMLNFe::accumulator, (x, y) -> {
                        // Função de combinação vazia
                    });
        } catch (StreamException | ClassCastException e) {
            // A parse failure, or a parsed object of another type, becomes a single user-facing
            // exception. Nothing is returned for the XMLs that did parse.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Only when notasPropria is false: each note whose key matches a stored NotaFiscal takes
        // that record's id, number, series, company name and emission date. Keys with no match
        // keep the values read from the XML.
        if (!notasPropria) {
            manifestoXMLNFe.getNotas().forEach(nfe -> {
                NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorChaveNFe(nfe.getChave());
                if (nota != null) {
                    nfe.setIdNotaFiscal(nota.getId());
                    nfe.setNumero(nota.getNumeroNotaFiscal());
                    nfe.setSerie(nota.getSerie());
                    nfe.setRazaoSocial(nota.getRazaoSocial());
                    nfe.setEmissao(nota.getEmissao());
                }
            });
        }

        // The result is a new, unsaved manifest dated now, of type NAO_PRESTADOR, with weight and
        // value totals from the accumulator.
        ManifestoDocumento mf = new ManifestoDocumento();
        mf.setEmissao(DataHoraFactory.getDataHora());
        mf.setTipoEmitente(TipoEmitenteManifesto.NAO_PRESTADOR);
        mf.setPesoBrutoTotalMercadoria(manifestoXMLNFe.getPesoBruto());
        mf.setValorTotalMercadoria(manifestoXMLNFe.getValorTotal());

        Estado estado;
        // State codes from the XML become state ids. An empty or unknown code leaves the field
        // unset.
        if (!Util.stringNullOrEmpty(manifestoXMLNFe.getEstadoCarregamento()) && (estado = EstadoRN.getInstance().buscarPorCodigo(manifestoXMLNFe.getEstadoCarregamento())) != null) {
            mf.setIdEstadoCarregamento(estado.getId());
        }

        if (!Util.stringNullOrEmpty(manifestoXMLNFe.getEstadoDescarregamento()) && (estado = EstadoRN.getInstance().buscarPorCodigo(manifestoXMLNFe.getEstadoDescarregamento())) != null) {
            mf.setIdEstadoDescarregamento(estado.getId());
        }

        Cidade cidade;
        // Loading cities are resolved by IBGE code. Codes with no matching city are skipped
        // silently.
        for (Long ibgeCidade : manifestoXMLNFe.getCodigoIbgeCidadesCarregamento()) {
            if ((cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(ibgeCidade)) != null) {
                ManifestoCidadeCarga mcc = new ManifestoCidadeCarga();
                mcc.setIdCidade(cidade.getId());
                mcc.setNomeCidade(cidade.getNome());
                mf.getCidadesCarregamento().add(mcc);
            }
        }

        Long ibgeCidade;
        for (ManifestoNotaFiscal mnf : manifestoXMLNFe.getNotas()) {
            // Each note's unloading city comes from the key-to-IBGE map. A null or zero code, or
            // an unknown city, leaves the note without one, but the note is still added below.
            if (!Util.longNullOuZero(ibgeCidade = manifestoXMLNFe.getMapChaveNfeCidadeDescarga().get(mnf.getChave())) && (cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(ibgeCidade)) != null) {
                mnf.setIdCidadeDescarga(cidade.getId());
                mnf.setNomeCidadeDescarga(cidade.getNome());
            }
        }
        mf.getNfes().addAll(manifestoXMLNFe.getNotas());

        return mf;
    }

    /**
     * NF-es are checked first. Conhecimentos are checked only if the NF-es produce no error, so at
     * most one message is returned, and an empty string means both passed.
     */
    private String verificaDocumentos(ManifestoDocumento object) {
        String erro;

        if ((erro = verificaNfes(object)).isEmpty()) {
            erro = verificaCtes(object);
        }

        return erro;
    }

    private String verificaNfes(ManifestoDocumento object) {
        String erro = "";
        if (!Util.listNullOrEmpty(object.getNfes())) {
            // Sends the keys of the manifest's NF-es, with its id, to the note rule's check, so
            // keys already used by this same manifest can be told apart.
            erro = ManifestoNotaFiscalRN.getInstance().verificaDocumentoInformado(object.getNfes().stream().map(ManifestoNotaFiscal::getChave).collect(Collectors.toList()), object.getId());
        }

        // Third-party NF-es are checked only when the own-note check returned empty.
        if (erro.isEmpty() && !Util.listNullOrEmpty(object.getNfesTerceiro())) {
            erro = ManifestoNotaFiscalRN.getInstance().verificaDocumentoInformado(object.getNfesTerceiro().stream().map(ManifestoNotaFiscal::getChave).collect(Collectors.toList()), object.getId());
        }

        if (!erro.isEmpty()) {
            // A non-empty error is wrapped between two fixed fragments. An empty result stays
            // empty, which verificaDocumentos relies on.
            erro = XorStringDecoderB.decode("") + erro + XorStringDecoderB.decode("");
        }

        return erro;
    }

    private String verificaCtes(ManifestoDocumento object) {
        String erro = "";
        if (!Util.listNullOrEmpty(object.getConhecimentos())) {
            // Conhecimento keys are checked in the same way, first the manifest's own, then the
            // third-party ones only if the first check passed.
            erro = ManifestoConhecimentoRN.getInstance().verificaDocumentoInformado(object.getConhecimentos().stream().map(ManifestoConhecimento::getChave).collect(Collectors.toList()), object.getId());
        }

        if (erro.isEmpty() && !Util.listNullOrEmpty(object.getConhecimentosTerceiro())) {
            erro = ManifestoConhecimentoRN.getInstance().verificaDocumentoInformado(object.getConhecimentosTerceiro().stream().map(ManifestoConhecimento::getChave).collect(Collectors.toList()), object.getId());
        }

        if (!erro.isEmpty()) {
            erro = XorStringDecoderB.decode("") + erro + XorStringDecoderB.decode("");
        }

        return erro;
    }
}
