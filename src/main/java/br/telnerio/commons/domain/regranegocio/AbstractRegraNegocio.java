package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.dao.annotations.VerificaAlteracaoCurrentTime;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComparativoLista;
import br.telnerio.commons.domain.pojo.Eventos;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.commons.domain.pojo.financeiro.PeriodoContabilInterface;
import br.telnerio.commons.domain.pojo.integracao.ControllerBIInterface;
import br.telnerio.commons.modulo.dashboard.regranegocio.ControleResumoDashBoardRN;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.ObjLongConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public abstract class AbstractRegraNegocio<E extends AbstractPojo, DAO extends AbstractDAO<E>> implements RegraNegocio {

    private DAO dao;
    private boolean validarObjetoAoGravar = true;

    public AbstractRegraNegocio(DAO dao) {
        this.dao = dao;
    }

    /**
     * Busca todos os objetos da tabela relacionada
     *
     * @return
     */
    public List<E> buscarLista() {
        return getDao().buscarLista();
    }

    /**
     * Busca objeto pelo código de cada tabela.
     *
     * @param codigo
     * @return
     */
    public E buscarPorCodigo(String codigo) {
        return getDao().buscarPorCodigo(codigo);
    }

    /**
     * Busca objeto pelo id único de cada tabela. Método encapsulado com o
     * sistema de cache.
     *
     * @param id
     * @return
     */
    public E buscarPorId(Long id) {
        return (E) CacheSistema.getInstance().getPojo(this, id);
    }

    public List<E> buscarListaPorIds(List<Long> ids) {
        if (!Util.listNullOrEmpty(ids)) {
            return ids.stream().map(id -> this.buscarPorId(id)).collect(Collectors.toList());
        }
        return null;
    }

    public List<E> buscarListaPorIdsSqlUnico(List<Long> ids) {
        List<E> lista = new ArrayList<>();
        if (!Util.listNullOrEmpty(ids)) {
            List<List<Long>> listaSplit = Lists.partition(ids, 300);
            for (List<Long> list : listaSplit) {
                lista.addAll(getDao().buscarListaPorIdsSqlUnico(list));
            }
        }
        return lista;
    }

    /**
     * Método deve ser utilizado pelo sistema para buscar os registros e
     * atualizar o sistema de Cache. Utilize o 'buscarPorId()', caso não queira
     * atualizar o sistema de cache.
     *
     * @param id
     * @return
     */
    public E buscarPorIdUsadoPeloCacheSistema(Long id) {
        return getDao().buscarPorId(id);
    }

    /**
     * Grava a lista de objetos da tabela relacionado.
     *
     * @param tipo
     * @param lista
     * @throws UnicoMensagemUsuarioException
     */
    public void gravarLista(int tipo, List<E> lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (E objeto : lista) {
            gravar(tipo, objeto, sessao);
        }
    }

    /**
     * Grava a lista de objetos da tabela no banco. Aplicar para os casos em que
     * ao incluir o sub-cadastro, sets inicial como id do cadastro mestre.
     *
     * @param idMestre
     * @param objetos
     * @param consumidor
     * @throws UnicoMensagemUsuarioException
     */
    public void gravarLista(Sessao sessao, Long idMestre, List<E> objetos, ObjLongConsumer<E> consumidor) throws UnicoMensagemUsuarioException {
        if (!Util.collectionNullOrEmpty(objetos)) {
            for (E objeto : objetos) {
                consumidor.accept(objeto, idMestre);
                incluir(objeto, sessao);
            }
        }
    }

    /**
     * Grava cada objeto da lista: inclui os que ainda não têm id e altera os demais.
     */
    public void gravarLista(Sessao sessao, List<E> objetos) throws UnicoMensagemUsuarioException {
        if (!Util.collectionNullOrEmpty(objetos)) {
            for (E objeto : objetos) {
                if (Util.longNullOuZero(objeto.getId())) {
                    incluir(objeto, sessao);
                } else {
                    alterar(objeto, sessao);
                }
            }
        }
    }

    /**
     * Grava os detalhes entregues com o registro mestre: exclui os armazenados que saíram da lista, liga cada detalhe
     * ao mestre e grava a lista. Com a lista nula (quem grava não a carregou) os detalhes ficam como estão.
     */
    public void gravarDetalhes(Sessao sessao, List<E> detalhes, Supplier<List<E>> armazenados, Consumer<E> ligaMestre) throws UnicoMensagemUsuarioException {
        if (detalhes == null) {
            return;
        }
        Set<Long> ids = detalhes.stream().map(E::getId).collect(Collectors.toSet());
        for (E armazenado : armazenados.get()) {
            if (!ids.contains(armazenado.getId())) {
                excluir(armazenado, sessao);
            }
        }
        detalhes.forEach(ligaMestre);
        gravarLista(sessao, detalhes);
    }

    public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL coluna) {
        return coluna;
    }

    /**
     * Compara e grava a listas antiga, nova em incluido, alterado e excluido em
     * comparativo de listas e realiza a inclusão, alteração e exclusão de todos
     * os objetos utilizados pelo sistema.
     *
     * @param listaAntiga
     * @param listaNova
     * @throws UnicoMensagemUsuarioException
     */
    public void compararGravarLista(List<E> listaAntiga, List<E> listaNova, Sessao sessao) throws UnicoMensagemUsuarioException {
        ComparativoLista<E> comparativoLista = compararLista(listaAntiga, listaNova);
        if (comparativoLista != null) {
            gravarLista(0, comparativoLista.getIncluidos(), sessao);
            gravarLista(1, comparativoLista.getAlterados(), sessao);
            gravarLista(2, comparativoLista.getExcluidos(), sessao);
        }
    }

    /**
     * Compara a listas antiga e nova em incluido, alterado e excluido.
     *
     * @param listaAntiga
     * @param listaNova
     * @return
     */
    protected ComparativoLista<E> compararLista(List<E> listaAntiga, List<E> listaNova) {

        if (Util.listNullOrEmpty(listaAntiga) && Util.listNullOrEmpty(listaNova)) {
            return null;
        }

        ComparativoLista<E> comparativo = new ComparativoLista<>();
        if (Util.listNullOrEmpty(listaNova) && !Util.listNullOrEmpty(listaAntiga)) {
            comparativo.setExcluidos(listaAntiga);

        } else if (!Util.listNullOrEmpty(listaNova) && Util.listNullOrEmpty(listaAntiga)) {
            comparativo.setIncluidos(listaNova);

        } else {
            for (E obj : listaNova) {
                if (obj.getId() == null || obj.getId() < 0) {
                    comparativo.addIncluido(obj);
                } else {
                    if (listaAntiga.contains(obj)) {
                        comparativo.addAlterado(obj);
                    } else {
                        comparativo.addExcluido(obj);
                    }
                }
            }
            for (E obj : listaAntiga) {
                if (!listaNova.contains(obj)) {
                    comparativo.addExcluido(obj);
                }
            }
        }
        return comparativo;
    }

    /**
     * Grava o objeto no banco de dados.
     *
     * @param tipo
     * @param objeto
     * @param lazy
     * @param sessao         Inclui se o novo objeto e seta o id no objeto passado.
     * @throws UnicoMensagemUsuarioException
     */
    public Long gravar(int tipo, E objeto, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long id = null;
        if (tipo == 0 || tipo == 7) {
            id = incluir(objeto, sessao);
            objeto.setId(id);

        } else if (tipo == 1) {
            if (lazy) {
                alterarComLazy(objeto, sessao);
            } else {
                alterar(objeto, sessao);
            }
        } else if (tipo == 2) {
            excluir(objeto, sessao);
        }
        return id;
    }

    /**
     * Grava o objeto no banco de dados.
     *
     * @param tipo
     * @param objeto     Inclui se o novo objeto e seta o id no objeto passado.
     * @throws UnicoMensagemUsuarioException
     */
    public Long gravar(int tipo, E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        return gravar(tipo, objeto, false, sessao);
    }

    /**
     * Grava o PojoDetailList.
     *
     * @param sessao
     * @param detail
     * @param id
     */
    public void gravarDetail(Sessao sessao, PojoDetailList<E> detail, Long id, String campoFk) {
        if (detail != null) {
            verificaInicioTransacao();
            getDao().gravarDetail(sessao, detail, id, campoFk);
        }
    }

    /**
     * Inclui o objeto no banco de dados.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public Long incluir(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (objeto instanceof PeriodoContabilInterface && ((PeriodoContabilInterface) objeto).isValidaPeriodo()) {
            PeriodoContabilCommonRN.getInstance().validaPeriodoContabil(sessao, (PeriodoContabilInterface) objeto);
        }

        if (objeto instanceof ControllerBIInterface && ((ControllerBIInterface) objeto).getData() != null) {
            ControllerBICommonRN.getInstance().verificaController(sessao, (ControllerBIInterface) objeto);
        }

        if (this.validarObjetoAoGravar) {
            validarObjeto(0, objeto, sessao);
        }

        Long id = getDao().incluir(sessao, objeto);
        this.validarObjetoAoGravar = true;
        objeto.setId(id);

        gravarEvento(objeto, true, sessao);
        verificarResumoDashBoard(sessao, objeto);
        return id;
    }

    protected void alterarObjeto(E objeto, boolean comLazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaAlteracaoCurrentTime(objeto);

        if (objeto instanceof PeriodoContabilInterface && ((PeriodoContabilInterface) objeto).isValidaPeriodo()) {
            PeriodoContabilCommonRN.getInstance().validaPeriodoContabil(sessao, (PeriodoContabilInterface) objeto);
        }
        if (objeto instanceof ControllerBIInterface && ((ControllerBIInterface) objeto).getData() != null) {
            ControllerBICommonRN.getInstance().verificaController(sessao, (ControllerBIInterface) objeto);
        }
        if (this.validarObjetoAoGravar) {
            validarObjeto(1, objeto, sessao);
        }
        this.validarObjetoAoGravar = true;

        gravarEvento(objeto, false, sessao);
        if (comLazy) {
            getDao().alterarComLazy(sessao, objeto);
        } else {
            getDao().alterar(sessao, objeto);
        }
        verificarResumoDashBoard(sessao, objeto);
    }

    private void verificaAlteracaoCurrentTime(E objeto) throws UnicoMensagemUsuarioException {
        if (objeto.getClass().isAnnotationPresent(VerificaAlteracaoCurrentTime.class)) {
            if (SGBDManager.getInstance().buscarDataHoraObjeto(getTabela(), objeto.getId()) > objeto.getCurrentTimeMillis()) {
                VerificaAlteracaoCurrentTime annotation = objeto.getClass().getAnnotation(VerificaAlteracaoCurrentTime.class);
                String info = new StringBuilder()
                        .append(XorStringDecoderB.decode(""))
                        .append(annotation.descricaoExcecao().isEmpty() ? XorStringDecoderB.decode("")
                                : annotation.descricaoExcecao())
                        .append(XorStringDecoderB.decode("")).toString();
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), info);
            }
        }
    }

    /**
     * Altera o objeto no banco de dados.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public void alterar(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        alterarObjeto(objeto, false, sessao);
    }

    /**
     * Altera o objeto no banco de dados ignorando os Set's atribuídos ao mesmo
     * fora do construtor padrão, a menos que o atributo seja informado no
     * "@Lazy" da classe Pojo.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public void alterarComLazy(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        alterarObjeto(objeto, true, sessao);
    }

    /**
     * Altera o objeto no banco de dados sem validação a menos que esteja
     * validarObjetoAoGravar setado como true.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException para validação
     */
    public void imprimir(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (this.validarObjetoAoGravar) {
            validarObjeto(9, objeto, sessao);
        }
        this.validarObjetoAoGravar = true;

        gravarEvento(objeto, false, sessao);
        getDao().alterar(sessao, objeto);
    }

    /**
     * Cancela o objeto no banco de dados.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public void cancelar(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (this.validarObjetoAoGravar) {
            validarObjeto(8, objeto, sessao);
        }
        this.validarObjetoAoGravar = true;

        gravarEvento(objeto, false, sessao);

        getDao().alterar(sessao, objeto);
        verificarResumoDashBoard(sessao, objeto);
    }

    /**
     * Baixa o objeto no banco de dados.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public void baixar(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (this.validarObjetoAoGravar) {
            validarObjeto(5, objeto, sessao);
        }
        this.validarObjetoAoGravar = true;

        gravarEvento(objeto, false, sessao);

        getDao().alterar(sessao, objeto);
        verificarResumoDashBoard(sessao, objeto);
    }

    /**
     * Exclui a lista do banco de dados.
     *
     * @param lista
     * @throws UnicoMensagemUsuarioException
     */
    public void excluirLista(Sessao sessao, List<E> lista) throws UnicoMensagemUsuarioException {
        if (lista != null) {
            for (E objeto : lista) {
                excluir(objeto, sessao);
            }
        }
    }

    /**
     * Exclui o objeto do banco de dados.
     *
     * @param objeto
     * @throws UnicoMensagemUsuarioException
     */
    public void excluir(E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

        if (objeto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        if (objeto instanceof PeriodoContabilInterface && ((PeriodoContabilInterface) objeto).isValidaPeriodo()) {
            PeriodoContabilCommonRN.getInstance().validaPeriodoContabil(sessao, (PeriodoContabilInterface) objeto);
        }

        if (objeto instanceof ControllerBIInterface && ((ControllerBIInterface) objeto).getData() != null) {
            ControllerBICommonRN.getInstance().verificaController(sessao, (ControllerBIInterface) objeto);
        }

        if (this.validarObjetoAoGravar) {
            validarObjeto(2, objeto, sessao);
        }

        List<String> tabelas = new ArrayList<>();
        ExcluirFilhos annotation = getDao().getClass().getAnnotation(ExcluirFilhos.class);
        if (annotation != null) {
            Collections.addAll(tabelas, annotation.tabelas());
        }

        List<String> verificaChaveEstrangeira = SGBDManager.getInstance().verificarChaveEstrangeira(getTabela(), tabelas,
                objeto);
        if (!verificaChaveEstrangeira.isEmpty()) {
            StringBuilder msgErro = new StringBuilder(XorStringDecoderB.decode(""));
            msgErro.append(Util.newLine());
            for (String string : verificaChaveEstrangeira) {
                msgErro.append(XorStringDecoderB.decode("")).append(string)
                        .append(XorStringDecoderB.decode("")).append(Util.newLine());
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgErro.toString());
        }

        this.validarObjetoAoGravar = true;
        getDao().excluir(sessao, objeto);
        verificarResumoDashBoard(sessao, objeto);
    }

    protected DAO getDao() {
        return dao;
    }

    /**
     * Procedimentos antes de gravar o objeto: Validações do objeto antes de
     * gravar no banco.
     *
     * @param tipo Tipo de procedimento.
     * @param objeto
     * @throws UnicoMensagemUsuarioException Geralmente por validações e/ou erro interno.
     */
    public void validarObjeto(int tipo, E objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
    }

    /**
     * Método para ser chamado ao efetuar busca de objetos em cache. Este método
     * encapsula o método 'buscarPorId(Long id)'.
     *
     * @param mapa
     * @param id
     * @return
     */
    public E buscarComCache(Map<Long, E> mapa, Long id) {
        E bean;
        if (mapa.containsKey(id)) {
            bean = mapa.get(id);
        } else {
            bean = buscarPorId(id);
            mapa.put(id, bean);
        }
        return bean;
    }

    /**
     * Método para ser chamado ao efetuar busca de objetos em cache. Este método
     * encapsula o método 'buscarPorCodigo(String codigo)'.
     *
     * @param mapa
     * @param codigo
     * @return
     */
    public E buscarComCache(Map<String, E> mapa, String codigo) {
        E bean;
        if (mapa.containsKey(codigo)) {
            bean = mapa.get(codigo);
        } else {
            bean = buscarPorCodigo(codigo);
            mapa.put(codigo, bean);
        }
        return bean;
    }

    /**
     * Clona o conteúdo do Pojo. Conforme implementação no respectivo Pojo.
     *
     * @return
     */
    public E clonar(E bean) {
        bean = (E) bean.clonar();
        bean.setId(null);
        return bean;
    }

    /**
     * Nome da tabela que está relacionada a este objeto.
     *
     * @return
     */
    public String getTabela() {
        return getDao().getTabela();
    }

    /**
     * Verifica se possui transação iniciada.
     */
    protected void verificaInicioTransacao() {
        if (!UnicoSistema.isWebOrYoda() && !ConnectionSql.isUtilizaPoolConexao() && !ConnectionSql.isTransacaoIniciada()) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Retorna o GridControler, lembrando que é necessário criar a Lista
     * @param sessao
     * @return 
     */
    public GridControler getGrid(Sessao sessao) {
        return null;
    }
    
    public GridControler getGridCombo(Sessao sessao) {
        return null;
    }
    
    public UnicoComboboxControler getCombo(Sessao sessao) {
        return null;
    }

    /**
     * Retorna se existe o código informado ou não, de acordo com o número de
     * registros retornados do banco.
     *
     * @param sessao
     * @param objeto
     * @return
     */
    public boolean existeCodigoUnico(Sessao sessao, Object objeto) {
        return getDao().existeCodigoUnico(sessao, objeto);
    }

    /**
     * Retorna o código disponível para ser utilizado. Este código pode ser
     * único ou geral, de acordo com implementação. Verifique a implementação de
     * cada DAO por classe.
     *
     * @param sessao
     * @param objeto
     * @return O novo código a ser utilizado.
     */
    public String getCodigoUnico(Sessao sessao, Object objeto) {
        return getDao().getCodigoUnico(sessao, objeto);
    }

    public String getCodigoUnico(Sessao sessao) {
        return getCodigoUnico(sessao, null);
    }

    public Long getCodigoUnicoLong(Sessao sessao) {
        String sCodigo = getCodigoUnico(sessao);
        Long codigo;
        try {
            codigo = Long.valueOf(sCodigo);
        } catch (NumberFormatException e) {
            codigo = 1L;
        }
        return codigo;
    }

    public void setValidarObjetoAoGravar(boolean validarObjetoAoGravar) {
        this.validarObjetoAoGravar = validarObjetoAoGravar;
    }
    
    protected void gravarEvento(E bean, boolean incluindo, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (dao.getTypeEvent() == null || bean instanceof Eventos) {
            return;
        }
        
        AbstractEnum<Integer> status = getStatus(bean);
        E beanTemp = this.buscarPorId(bean.getId());
        
        if (beanTemp == null || incluindo) {
            gerarEvento(bean, status, sessao);
            return;
        }
        
        if (!status.equals(getStatus(beanTemp))) {
            gerarEvento(bean, status, sessao);
        }
    }

    private void gerarEvento(E bean, AbstractEnum<Integer> status, Sessao sessao) throws UnicoMensagemUsuarioException {
        Eventos eventos = new Eventos();
        eventos.setEvento(dao.getTypeEvent());
        eventos.setIdRegistro(bean.getId());
        eventos.setStatus(status.getId());
        eventos.setIdUsuario(sessao.getIdUsuario());
        eventos.setDataHora(DataHoraFactory.getDataHora());
        EventosCommonRN.getInstance().incluir(eventos, sessao);
    }
    
    public E transformarMapParaObjeto(Map<String, Object> mapParametros) {
        return getDao().transformarMapParaObjeto(mapParametros);
    }
    
    public List<E> transformarListaMapParaListaObjeto(List<Map<String, Object>> mapParametros) {
        return getDao().transformarListaMapParaListObjeto(mapParametros);
    }

    private AbstractEnum<Integer> getStatus(E bean) {
        return (AbstractEnum<Integer>) BeanUtil.get(bean, dao.getTypeEvent().getCampo());
    }
    
    protected void verificarResumoDashBoard(Sessao sessao, E obj) throws UnicoMensagemUsuarioException {
        if (obj instanceof ControllerBIInterface && (UnicoSistema.isWeb()
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DASHBOARD))) {
            ControllerBIInterface objVerificacao = (ControllerBIInterface) obj;
            
            List<GatilhoDashBoard> lstGatilhoDashboard = GatilhoDashBoard.getPorClasse(obj.getClass());
            if (!Util.listNullOrEmpty(lstGatilhoDashboard)) {
                for (GatilhoDashBoard gatilhoDashBoard : lstGatilhoDashboard) {
                    ControleResumoDashBoardRN.getInstance().gravarResumo(sessao, gatilhoDashBoard,
                            objVerificacao.getData(), objVerificacao.getFilialController().getId());
                }
            }
        }
    } 
    
    public E carregarAtributosLazy(E bean) {
        return getDao().carregarAtributosLazy(bean);
    }
    
    public E buscarPorIdLazy(Long id) {
        return carregarAtributosLazy(buscarPorId(id));
    }
    
    public E buscarPorCodigoLazy(String codigo) {
        return carregarAtributosLazy(buscarPorCodigo(codigo));
    }

    public void limparCamposParaDuplicar(AbstractPojo pojo) {
        getDao().limparCamposParaDuplicar(pojo);
    }

    public Class getClassePojo() {
        return getDao().getClazz();
    }

    public boolean isTamanhoDecimalBigDecimalValido(E pojo) {
        return getDao().validarTamanhoDecimalBigDecimal(pojo);
    }

    public void verificaCondicoesColunas(List<ColunaSQL> listaColunas, List<ColunaSQL> colunas) {
    }

    public Object buscarValorPorID(Long id, String campoCondicional) {
        return getDao().buscarValorPorID(id, campoCondicional);
    }

    /** Valores dos campos do registro, no tipo de mapa que o chamador usa (os valores sao os lidos do banco). */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> buscarValoresPorID(Long id, String... campos) {
        return (Map<K, V>) (Map<?, ?>) getDao().buscarValoresPorID(id, campos);
    }

    public List<Map<String, Object>> buscarValoresPorIDs(Long[] ids, String... campos) {
        return getDao().buscarValoresPorIDs(ids, campos);
    }

    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idErro) {
        return null;
    }
    
    public boolean possuiRegistros() {
        return getDao().possuiRegistros();
    }

    /**
     * Atualiza o current millis disponível na tabela em banco com relação ao objeto
     * atual, exceto na exclusão.
     * 
     * @param obj
     * @param typeOperation 
     */
    protected void atualizarCurrentTimeMillis(E obj, int typeOperation) {
        if(typeOperation == 2) {
            return;
        }
        
        obj.setCurrentTimeMillis(SGBDManager.getInstance().buscarDataHoraObjeto(this.getTabela(), obj.getId()));
    }

    /**
     * Exclui a lista de registros que não estão contidos na lista a ser mantida.
     * @param lista lista de registros originais, que podem conter itens a ser excluídos.
     * @param manter lista que não será excluída.
     * @param sessao
     * @throws UnicoMensagemUsuarioException 
     */
    protected void excluirNaoContidos(List<E> lista, List<E> manter, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (E obj : lista) {
            if(!manter.contains(obj)){
                excluir(obj, sessao);
            }
        }
    }
}
