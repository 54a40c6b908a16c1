/*
 * Builds a SEF fiscal file for one branch. gerar first fills a shared GeradorSefModel with the
 * block 0 records for company, signatory, accountant and profile. It then hands itself to the
 * note, coupon, ICMS, inventory or eDoc generators, chosen by the content indicator, and those
 * call back into the public processar methods to register products, participants, CFOPs and
 * complementary texts. Those methods keep one record per key in maps inside the model, so repeated
 * calls return the same record. Problems found on the way are added to the model's exception list
 * instead of being thrown, and gerar prints that list as a PDF next to the file.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoSef;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.PaisCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.SignatarioCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.TipoParticipante;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.sef.bloco0.Registro0000;
import br.telnerio.commons.sped.sef.bloco0.Registro0005;
import br.telnerio.commons.sped.sef.bloco0.Registro0030;
import br.telnerio.commons.sped.sef.bloco0.Registro0100;
import br.telnerio.commons.sped.sef.bloco0.Registro0150;
import br.telnerio.commons.sped.sef.bloco0.Registro0200;
import br.telnerio.commons.sped.sef.bloco0.Registro0210;
import br.telnerio.commons.sped.sef.bloco0.Registro0400;
import br.telnerio.commons.sped.sef.bloco0.Registro0450;
import br.telnerio.commons.sped.sef.blocoe.RegistroE003;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds per-run state in its fields, so one instance serves one gerar run at a time; setModel must
 * be called before gerar.
 */
public class GeradorSef extends AbstractRemota {

    /**
     * Shared output of the run: every sub-generator receives this instance and reads and writes
     * the same model through getModel. If it is not set, gerar fails with a NullPointerException
     * on its first getModel call.
     */
    private GeradorSefModel model;

    /**
     * Read only in the CONTROLES branch, where it is passed to the inventory generator.
     */
    private List<TipoProduto> tiposProduto;

    /**
     * Maps a unit-of-measure id to its entity for one run and is recreated at each gerar. A lookup
     * that returns null is still put in the map, but get then returns null again, so such ids are
     * fetched anew on every product.
     */
    private Map<Long, Unidademedida> cacheUnidadeMedida;

    /**
     * Metodo para geração do arquivo fisico
     * 
     * @throws UnicoMensagemUsuarioException
     */
    public Remessa gerar() throws UnicoMensagemUsuarioException {
        // Must be created before anything else, because processarProduto uses it; calling
        // processarProduto on a fresh instance before gerar hits a null map.
        cacheUnidadeMedida = new HashMap<Long, Unidademedida>();
        // Runs a fixed native SQL statement ahead of every lookup and record below.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        // Block 0 records are built in this order, each from the model's filial, before any
        // content generator runs.
        processarInformacoesDaEmpresa();
        processarResponsavel();
        processarContador();
        processarPerfil();
        // Exactly one branch runs. A conteudo outside the three values still yields a file with
        // block 0 only, and a null conteudo throws here.
        if (getModel().getConteudo().equals(IndicadorConteudo.LANCAMENTOS)) {
            // The E003 rows are added before the note generator, so they are present whatever the
            // notes contain.
            processarRegistroE003();
            // Each generator gets this instance, so the products, participants and CFOPs it
            // registers land in the same model maps and unit cache.
            new GeradorSefNotaFiscal(this).gerar();
            new GeradorSefCupomFiscal(this).gerar();
            new GeradorSefApuracaoIcmsBlocoE(this).gerar();
        } else if (getModel().getConteudo().equals(IndicadorConteudo.CONTROLES)) {
            // Registers the branch's own entity with validation on, so an entity not flagged as
            // belonging to the branch adds an exception to the list.
            processarEntidade(Contexto.getInstance().getFilial().getIdEntidade(), true);
            new GeradorSefInventario(this, getTiposProduto()).gerar();
        } else if (getModel().getConteudo().equals(IndicadorConteudo.EXTRATO)) {
            new GeradorEDoc(this).gerar();
        }
        // The file is written from the fully populated model, after all generators have run.
        ArquivoSef sef = new ArquivoSef(model);
        sef.gerarArquivo();
        Malote malote = new Malote();
        // The PDF entry is added only when the exception list is non-empty; the SEF file entry
        // below is added in every case, so the user receives the file together with the list of
        // its problems.
        if (getModel().getExcecoesArquivo().size() > 0) {
            malote.inclui("pdf", imprimirExcecoesArquivo(sef.getModel().getExcecoesArquivo(), getModel().getDataInicial(), getModel().getDataFinal()));
        }
        malote.inclui(getModel().getNomeArquivo(), sef.getBaos());
        // The bundle is closed after both entries are included and before it is wrapped in the
        // Remessa.
        malote.fecha();
        return new Remessa(malote);
    }

    /**
     * Imprime os erros e pendencias do arquivo gerado
     * 
     * @param excecoesArquivo
     * @param dataFinal
     * @param dataInicial
     * @throws UnicoMensagemUsuarioException
     */
    @SuppressWarnings("unchecked")
    public byte[] imprimirExcecoesArquivo(List<SefException> excecoesArquivo, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        // Three columns of widths 10, 40 and 70 hold the record code, the record description and
        // the exception message.
        UViewer v = null;
        v = new UViewer(new SaidaRelatorio(1, null), XorStringDecoderB.decode(""), new int[] { 10, 40, 70 });
        v.inicioRelatorio();
        v.escreveParametro(XorStringDecoderB.decode(""), dataInicial);
        v.escreveParametro(XorStringDecoderB.decode(""), dataFinal);
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decode(""), false);
        v.escreveTitulo(XorStringDecoderB.decode(""), false);
        v.escreveTitulo(XorStringDecoderB.decode(""), false);
        v.fimTitulo();
        // Rows are counted from 1. After the 799th row i becomes 800 and the loop stops after
        // writing a fixed notice, so at most 799 exceptions are printed; a list of exactly 799
        // also gets the notice.
        int i = 1;
        // Remembers the record class of the previous row so that a repeated description can be
        // left blank.
        @SuppressWarnings("rawtypes")
        Class classe = null;
        v.saltaLinha();
        v.escreveTexto(XorStringDecoderB.decode(""));
        v.saltaLinha();
        for (SefException se : excecoesArquivo) {
            v.inicioLinha();
            String registro = "";
            String descricao = "";
            // Code and description come from the RegistroSefAnotacao on the exception's record
            // class; a class without it prints both columns blank.
            if (se.getClasse().isAnnotationPresent(RegistroSefAnotacao.class)) {
                registro = ((RegistroSefAnotacao) se.getClasse().getAnnotation(RegistroSefAnotacao.class)).registro();
                descricao = ((RegistroSefAnotacao) se.getClasse().getAnnotation(RegistroSefAnotacao.class)).descricao();
            }
            v.escreveColuna(registro);
            // For example, three Registro0150 exceptions in a row print the description only on
            // the first row; any other class in between makes the next Registro0150 row print it
            // again.
            if (classe != null && classe.equals(se.getClasse())) {
                v.escreveColuna("");
                classe = se.getClasse();
            } else {
                classe = se.getClasse();
                v.escreveColuna(descricao);
            }
            v.escreveColuna(se.getMessage());
            v.fimLinha();
            i++;
            if (i == 800) {
                v.escreveTexto(XorStringDecoderB.decode(""));
                break;
            }
        }
        v.fimRelatorio();
        return v.getStream();
    }

    /**
     * Inicia o record do Bloco0 - informações básicas da empresa
     */
    private void processarInformacoesDaEmpresa() {
        // Lookup failures do not stop the record: a missing city leaves the IBGE code at 0 and a
        // missing state leaves the UF empty.
        Filial filial = getModel().getFilial();

        Cidade cidade;
        Long codigoIBGE = 0L;

        if ((cidade = CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade())) != null)
            codigoIBGE = cidade.getCodigoIBGE();

        Estado estado;
        String uf = "";

        if ((estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado())) != null)
            uf = estado.getCodigo();

        Registro0000 registro0000 = new Registro0000();
        registro0000.setCnpj(filial.getCnpj());
        registro0000.setCodigoMunicipio(codigoIBGE);
        registro0000.setConteudo(getModel().getConteudo());
        // CPF and country are left blank; the contributor is identified by the branch CNPJ.
        registro0000.setCpfContribuinte("");
        registro0000.setDataFinal(getModel().getDataFinal());
        registro0000.setDataInicial(getModel().getDataInicial());
        registro0000.setFinalidadeArquivo(getModel().getFinalidadeArquivo());
        registro0000.setInscricaoEstadual(filial.getInscricaoEstadual());
        registro0000.setInscricaoMunicipal(filial.getInscricaoMunicipal());
        registro0000.setNire(filial.getNumeroInscricaoJunta());
        registro0000.setNomeEmpresarial(filial.getRazaoSocialCompleta());
        registro0000.setNomeFantasia(filial.getNome());
        registro0000.setPais("");
        registro0000.setSuframa(filial.getSuframa());
        registro0000.setUf(uf);
        // The layout version is a fixed text constant.
        registro0000.setVersao(XorStringDecoderB.decode(""));

        // Record 0000 is stored once per run, and none of the later processar calls change it.
        getModel().setRegistro0000(registro0000);
    }

    /**
     * Atualiza o registro 0005, efetua a validação para verificar se existe 1 e
     * apenas 1 signatário
     */
    @SuppressWarnings("unchecked")
    private void processarResponsavel() {
        // One signatory is expected. Both more than one and none add an exception, but generation
        // goes on either way.
        List<Signatario> signatarios = SignatarioCommonRN.getInstance().buscaPorIdFilial(getModel().getFilial().getId());
        if (signatarios.size() > 1) {
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decode(""), Registro0005.class, XorStringDecoderB.decode("")));
        } else if (signatarios.size() == 0) {
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decode(""), Registro0005.class, XorStringDecoderB.decode("")));
        }

        // The break keeps only the first signatory in the list's order. With none, the loop body
        // never runs and the model's 0005 is left as it was.
        for (Signatario s : signatarios) {
            Registro0005 registro0005 = new Registro0005();
            registro0005.setNomeResponsavel(s.getNome());
            registro0005.setCpf(s.getCpf());
            registro0005.setIdentificacaoSignatario(s.getIdentificacaoSignatario());
            // Address, phone and email come from the branch, not from the signatory.
            registro0005.setEndereco(getModel().getFilial().getEndereco());
            registro0005.setNumeroEndereco(getModel().getFilial().getNumero());
            registro0005.setComplemento(getModel().getFilial().getComplemento());
            registro0005.setBairro(getModel().getFilial().getBairro());
            registro0005.setCep(getModel().getFilial().getCep());
            registro0005.setCaixaPostal("");
            registro0005.setFone(getModel().getFilial().getTelefone());
            registro0005.setFax("");
            registro0005.setEmail(getModel().getFilial().getEmail());

            getModel().setRegistro0005(registro0005);
            break;
        }
    }

    /**
     * Altera o registro 0100 com as informaçẽs de contador da filial
     */
    private void processarContador() {
        // Requires the branch to have a contador with a non-null endereco, otherwise the calls
        // below throw.
        Registro0100 registro0100 = new Registro0100();
        registro0100.setContador(getModel().getFilial().getContador());
        Cidade c;
        Estado e;
        // A null or zero city id skips the lookup and leaves the IBGE code unset; the state id
        // below is handled the same way for the UF.
        if (!Util.longNullOuZero(getModel().getFilial().getContador().getEndereco().getIdCidade())) {
            if ((c = CidadeCommonRN.getInstance().buscarPorId(getModel().getFilial().getContador().getEndereco().getIdCidade())) != null) {
                registro0100.setCodigoIBGE(c.getCodigoIBGE());
            }
        }
        if (!Util.longNullOuZero(getModel().getFilial().getContador().getEndereco().getIdEstado())) {
            if ((e = EstadoCommonRN.getInstance().buscarPorId(getModel().getFilial().getContador().getEndereco().getIdEstado())) != null) {
                registro0100.setUf(e.getCodigo());
            }
        }

        getModel().setRegistro0100(registro0100);
    }

    /**
     * Metodo para gerar dados do Registro 0030
     */
    private void processarPerfil() {
        // Copies the document indicator, the branch's SEF parameters and the content indicator
        // into record 0030.
        Registro0030 registro0030 = new Registro0030();
        registro0030.setIndicadorDocumento(getModel().getIndicadorDocumento());

        registro0030.setParametroSef(getModel().getFilial().getParametroSef());
        registro0030.setIndicadorConteudo(getModel().getConteudo());
        getModel().setRegistro0030(registro0030);
    }

    /**
     * Metodo para gerar o registro 0200
     * 
     * @param idProduto
     */
    public Registro0200 processarProduto(Long idProduto) {
        // Products are keyed by their id as a string, so each product and its inputs are fetched
        // only once per run. A null idProduto throws here.
        Registro0200 registro0200 = getModel().getProdutos().get(idProduto.toString());
        if (registro0200 == null) {
            Produto produto;
            if ((produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto)) != null) {
                registro0200 = new Registro0200();
                registro0200.setCodigo(produto.getCodigo());
                // The origin id is stored as an int, and 0 is used when the product has no origin.
                registro0200.setOrigem(produto.getOrigem() != null ? produto.getOrigem().getId().intValue() : 0);
                registro0200.setTipoProdutoSef(getTipoProduto(produto.getTipoProduto()));
                Ncm ncm;
                if ((ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm())) != null) {
                    registro0200.setNcm(Util.apenasNumeros(ncm.getCodigo()));
                    String genero;
                    // The genus is the first two characters of the raw NCM code, so a code such as
                    // "8471.30.12" gives "84"; codes shorter than two characters leave it unset.
                    if ((genero = ncm.getCodigo()) != null && genero.length() >= 2) {
                        registro0200.setCodigoGenero(genero.substring(0, 2));
                    }
                }
                registro0200.setDescricao(produto.getNome());
                // The ncm variable is reused for the service code of the product's
                // idLeiComplementar, taken from the system cache rather than the NCM service.
                if ((ncm = CacheSistema.getInstance().getNcm(produto.getIdLeiComplementar())) != null) {
                    registro0200.setCodigoServicoLeiComplementar(ncm.getCodigo());
                }

                // Uses the per-run cache before querying, so products sharing a unit query it only
                // once, as long as that lookup returns an entity.
                Unidademedida unidade = cacheUnidadeMedida.get(produto.getIdUnidadeMedida());
                if (unidade == null) {
                    unidade = UnidademedidaCommonRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                    cacheUnidadeMedida.put(produto.getIdUnidadeMedida(), unidade);
                }
                if (unidade != null) {
                    registro0200.setUnidadeMedida(unidade.getCodigo());
                }

                // Runs after the unit is set, because each 0210 copies the parent's unit from this
                // record.
                processaInsumos(idProduto, registro0200);

                // Only products that were found are stored.
                getModel().getProdutos().put(idProduto.toString(), registro0200);
            } else {
                // Nothing is stored for a missing product, so each later call with the same id
                // queries again, adds another exception and returns null.
                getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decode(""), Registro0200.class, XorStringDecoderB.decode("") + idProduto + XorStringDecoderB.decode("")));
            }
        }
        return registro0200;
    }

    /**
     * Metodo para incluir na lista de insumos do produto
     * 
     * @param idProduto
     * @param registro0200
     */
    @SuppressWarnings("unchecked")
    private void processaInsumos(Long idProduto, Registro0200 registro0200) {
        // Each technical sheet line of the product for this branch becomes one 0210 entry under
        // the product.
        List<FichaTecnicaProduto> insumos = FichaTecnicaProdutoCommonRN.getInstance().buscarListaPorIdProduto(idProduto, getModel().getFilial().getId(), false);
        for (FichaTecnicaProduto insumo : insumos) {
            Registro0210 registro0210 = new Registro0210();
            registro0210.setCodigo(insumo.getCodigoProduto());
            registro0210.setQuantidade(insumo.getQuantidade());
            registro0210.setUnidadeMedidaFilho(insumo.getUnidadeMedida());
            registro0210.setUnidadeMedidaPai(registro0200.getUnidadeMedida());
            // Input validity dates are the file period, not dates taken from the sheet.
            registro0210.setDataInicial(getModel().getDataInicial());
            registro0210.setDataFinal(getModel().getDataFinal());
            registro0200.getInsumos().add(registro0210);
        }
    }

    /**
     * Metodo para converter o tipo do produto de acordo com a classificaçẽo do
     * sistema para a classificação de produto para o sief
     * 
     * @param tipoProduto
     */
    private TipoProdutoSef getTipoProduto(TipoProduto tipoProduto) {
        // Types without a specific mapping become OUTROS, and a null type gives null. SUBPRODUTOS
        // and PRODUTO_INTERMEDIARIO both map to INTERMEDIARIO.
        if (tipoProduto != null) {
            if (tipoProduto.equals(TipoProduto.MERCADORIA_PARA_REVENDA))
                return TipoProdutoSef.MERCADORIA;
            if (tipoProduto.equals(TipoProduto.MATERIA_PRIMA))
                return TipoProdutoSef.MATERIA_PRIMA;
            if (tipoProduto.equals(TipoProduto.EMBALAGEM))
                return TipoProdutoSef.EMBALAGEM;
            if (tipoProduto.equals(TipoProduto.PRODUTO_EM_PROCESSO))
                return TipoProdutoSef.FABRICACAO;
            if (tipoProduto.equals(TipoProduto.PRODUTO_ACABADO))
                return TipoProdutoSef.ACABADO;
            if (tipoProduto.equals(TipoProduto.SUBPRODUTOS) || tipoProduto.equals(TipoProduto.PRODUTO_INTERMEDIARIO))
                return TipoProdutoSef.INTERMEDIARIO;
            if (tipoProduto.equals(TipoProduto.MATERIAL_USO_CONSUMO))
                return TipoProdutoSef.BENS_ALMOXARIFADO;
            return TipoProdutoSef.OUTROS;
        }

        return null;
    }

    /**
     * Metodo para buscar a entidade na lista de participantes (0150)
     * 
     * @param idEntidade
     * @param validarPertencaFilial
     */
    public Registro0150 processarEntidade(Long idEntidade, boolean validarPertencaFilial) {
        // Participants are keyed by entity id as a string. A null idEntidade throws here.
        Registro0150 registro0150 = getModel().getRegistros0150().get(idEntidade.toString());
        if (registro0150 == null) {
            registro0150 = geraParticipante(idEntidade);
            // A record returned for a duplicate CNPJ/CPF is already stored under the first
            // entity's id, so it is not stored again under this id. A later call for this id
            // rebuilds it, finds the same record and returns it without a second exception.
            if (!registro0150.isParticipanteJaIncluso()) {
                getModel().getRegistros0150().put(idEntidade.toString(), registro0150);
            }
        }
        // The check also runs on records already in the map, so each validated call for an entity
        // outside the branch adds one more exception.
        if (validarPertencaFilial)
            if (!registro0150.isPertenceFilial()) {
                getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decode(""), Registro0150.class, XorStringDecoderB.decode("")));
            }
        return registro0150;
    }

    /**
     * Determina o tipo de participante
     * 
     * @param idEntidade
     */
    private Registro0150 geraParticipante(Long idEntidade) {
        // Entities are the only participant source; the method simply delegates.
        return geraParticipanteEntidade(idEntidade);
    }

    /**
     * Busca a entidade na base de dados e gera um Objeto do tipo Participante
     * 
     * @param idEntidade
     */
    private Registro0150 geraParticipanteEntidade(Long idEntidade) {
        // An id with no entity returns a blank Registro0150 with none of its fields set.
        Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade);
        Registro0150 p = new Registro0150();

        if (entidade != null) {
            // Checks for an existing participant with the same CNPJ/CPF before building a new
            // record, so one document number gives one 0150.
            Registro0150 participante = buscarParticipantePorCnpjCpf(entidade.getCnpjCpf(), entidade.getCodigo());
            if (participante != null)
                return participante;

            Cidade c;
            // Requires the entity to have a non-null endereco.
            if ((c = CidadeCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade())) != null)
                p.setCodigoIBGECidade(c.getCodigoIBGE());
            Estado e;
            if ((e = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado())) != null) {
                p.setUf(e.getCodigo());
                Pais pais;
                // The country code is only set when the state is found, since the country is
                // reached through the state's idPais.
                if ((pais = PaisCommonRN.getInstance().buscarPorId(e.getIdPais())) != null) {
                    p.setCodigoPais(pais.getCodigoIbge().toString());
                }
            }

            // Individuals are named by nome; every other tipoPessoa, including null, uses
            // razaoSocial.
            if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
                p.setNome(entidade.getNome());
            } else {
                p.setNome(entidade.getRazaoSocial());
            }
            p.setInscricaoEstadual(entidade.getInscricaoEstadual());
            p.setTipoContribuinte(entidade.getTipoContribuinte());
            p.setCodigo(entidade.getCodigo());
            p.setTipoPessoa(entidade.getTipoPessoa());
            p.setCnpjCpf(entidade.getCnpjCpf());
            p.setInscricaoSuframa(entidade.getInscricaoSuframa());
            p.setPertenceFilial(entidade.isPertenceFilial());

            // Role priority is client, then supplier, then carrier, then representative: the first
            // non-zero flag wins, and none leaves the role unset. The flags must not be null, or
            // intValue throws.
            if (entidade.getCliente().intValue() != 0) {
                p.setTipoParticipante(TipoParticipante.CLIENTE);
            } else if (entidade.getFornecedor().intValue() != 0) {
                p.setTipoParticipante(TipoParticipante.FORNECEDOR);
            } else if (entidade.getTransportadora().intValue() != 0) {
                p.setTipoParticipante(TipoParticipante.TRASPORTADOR);
            } else if (entidade.getRepresentante().intValue() != 0) {
                p.setTipoParticipante(TipoParticipante.REPRESENTANTE);
            }
        }
        return p;
    }

    /**
     * Verifica se o participante ja existe pelo CNPJ/CPF
     * 
     * @param cnpjCpf
     * @param codigo
     */
    private Registro0150 buscarParticipantePorCnpjCpf(String cnpjCpf, String codigo) {
        // Linear scan over every registered participant, so each new entity costs one pass over
        // the map.
        Collection<Registro0150> participantes = getModel().getRegistros0150().values();
        Registro0150 registro0150;
        for (Iterator<Registro0150> iterator = participantes.iterator(); iterator.hasNext();) {
            registro0150 = iterator.next();
            if (registro0150.getCnpjCpf().equals(cnpjCpf)) {
                // The exception names the person type, role and code of the existing record and
                // the new entity's code. The flag makes it appear once per duplicated record,
                // however many entities share the number.
                if (!registro0150.isParticipanteJaIncluso()) {
                    getModel().getExcecoesArquivo()
                            .add(
                                    new SefException(XorStringDecoderB.decode(""), Registro0150.class,
                                            XorStringDecoderB.decode("") + (TipoPessoa.FISICA.equals(registro0150.getTipoPessoa()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                                                    + XorStringDecoderB.decode("") + registro0150.getTipoParticipante() + XorStringDecoderB.decode("") + registro0150.getCodigo()
                                                    + XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("")));

                    registro0150.setParticipanteJaIncluso(true);
                }
                // The existing record is returned for every later match, so all entities with that
                // CNPJ/CPF point to it.
                return registro0150;
            }
        }
        return null;
    }

    /**
     * Metodo para gerar o registro 0400
     * 
     * @param descricaoNaturezaopeeacao
     * @param idNaturezaOperacao2
     * @param codigo2
     */
    public Registro0400 processarCfop(String descricaoNaturezaopeeacao, String idNaturezaOperacao2, String codigo2) {
        // CFOP records are keyed by the nature-of-operation id. The first call's description and
        // code win: a later call with the same id and different text returns the stored record
        // unchanged.
        Registro0400 registro0400 = getModel().getRegistros0400().get(idNaturezaOperacao2);
        if (registro0400 == null) {
            registro0400 = new Registro0400();
            registro0400.setId(idNaturezaOperacao2);
            registro0400.setDescricao(descricaoNaturezaopeeacao);
            registro0400.setCodigo(codigo2);

            getModel().getRegistros0400().put(idNaturezaOperacao2, registro0400);
        }
        return registro0400;
    }

    /**
     * Metodo para gerar o registro 0450
     * 
     * @param idNota
     * @param representacao
     */
    public String processarInformacoesComplementares(Long idNota, String representacao) {
        // A null text throws here. Text that is blank after trimming returns "" and stores
        // nothing.
        representacao = representacao.trim();
        if (representacao.equals(""))
            return "";
        // Line breaks and tabs are replaced through regex replaceAll, with each tab becoming one
        // space, so the text fits a single field.
        representacao = representacao.replaceAll("\n", XorStringDecoderB.decode(""));
        representacao = representacao.replaceAll("\t", " ");
        representacao = representacao.replaceAll("\r", XorStringDecoderB.decode(""));
        representacao = representacao.replaceAll(XorStringDecoderB.decode(""), "");
        representacao = representacao.replaceAll(XorStringDecoderB.decode(""), "");
        // Texts longer than 65536 characters are cut to exactly 65536, and texts shorter than 10
        // are passed to Util.padl with length 10.
        if (representacao.length() > 65536) {
            representacao = representacao.substring(0, 65536);
        }
        if (representacao.length() < 10) {
            representacao = Util.padl(representacao, 10);
        }
        // Stored by note id, so a second call for the same note replaces the earlier text. The
        // returned id is the reference the caller writes into its own record.
        getModel().getRegistros0450().put(idNota.toString(), new Registro0450(idNota.toString(), representacao));
        return idNota.toString();
    }

    /**
     * Guarda os valores de cfop por Natureza de operação
     * 
     * @param naturezaOperacao
     * @param codigoMunicipioEmpresa
     * @param tipoOperacao
     * @param filial
     */
    public String getCfop(NaturezaOperacao naturezaOperacao, String codigoMunicipioEmpresa, TipoOperacao tipoOperacao, Filial filial) {
        // Delegates to UtilSped so every generator derives the CFOP the same way.
        return UtilSped.getCfop(naturezaOperacao, codigoMunicipioEmpresa, tipoOperacao, filial);
    }

    /**
     * Metodo para a geração do registro E003
     */
    private void processarRegistroE003() {
        // Appends seven fixed E003 rows built from constant texts and values; the list is added
        // to, not replaced.
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
        getModel().getRegistrosE003().add(new RegistroE003(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new BigDecimal("")));
    }

    /**
     * Sub-generators reach the shared model through this getter.
     */
    public GeradorSefModel getModel() {
        return model;
    }

    public void setModel(GeradorSefModel model) {
        this.model = model;
    }

    /**
     * Read by gerar for the inventory generator in the CONTROLES branch.
     */
    public List<TipoProduto> getTiposProduto() {
        return tiposProduto;
    }

    public void setTiposProduto(List<TipoProduto> tiposProduto) {
        this.tiposProduto = tiposProduto;
    }

}
