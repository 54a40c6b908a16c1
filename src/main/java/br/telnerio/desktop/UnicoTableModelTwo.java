package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Classe que representa o modelo de tabela genérico.
 *
 */
public class UnicoTableModelTwo<E> extends AbstractTableModel {

    /**
     * Colunas da tabela.
     */
    private UnicoTableModelTwoColuna[] colunas;

    /**
     * Fonte de dados contendo os POJOs de exibição da tabela.
     */
	private List<E> fonteDados;

	

    /**
     * Construtor da classe.
     * 
     * @param colunas Colunas da tabela.
     */
    public UnicoTableModelTwo(Collection<UnicoTableModelTwoColuna> colunas){
        setColunas(colunas);
        
    }

    /**
     * Seta as colunas da tabela.
     * @param colunas Colunas da tabela.
     */
    public void setColunas(Collection<UnicoTableModelTwoColuna> colunas){
        this.colunas = new UnicoTableModelTwoColuna[colunas.size()];
        colunas.toArray(this.colunas);
    }

    /**
     * Construtor da classe.
     * @param colunas Colunas da tabela.
     */
    public UnicoTableModelTwo(UnicoTableModelTwoColuna[] colunas){

        this.colunas = colunas != null ? (UnicoTableModelTwoColuna[]) colunas.clone() : null;
    }

    /**
     * Obtém as colunas da tabela.
     * @return Colunas da tabela.
     */
    public UnicoTableModelTwoColuna[] getColunas(){

        if (colunas != null){
            return (UnicoTableModelTwoColuna[]) colunas.clone();
        }
        return null;
    }

    /**
     * Obtém o número de colunas da tabela.
     * 
     * @return Número de colunas.
     */
    @Override
    public int getColumnCount(){
        return colunas.length;
    }

    /**
     * Verifica se uma celula é editável.
     * 
     * @param rowIndex
     *            Linha
     * @param columnIndex
     *            Coluna
     * @return True se a célula é editável.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){

        if (colunas[columnIndex].getEditor() != null){
            return true;
        }
        return false;
    }

    /**
     * Obtém o nome de uma coluna.
     * 
     * @param column
     *            Coluna.
     * @return Nome da coluna.
     */
    @Override
    public String getColumnName(int column){
        return colunas[column].getDescricao();
    }

    /**
     * Obtém a classe de uma coluna.
     * 
     * @param columnIndex
     *            Índice da coluna.
     * @return Tipo da coluna.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public Class<?> getColumnClass(int columnIndex){

        UnicoTableModelTwoColuna coluna = colunas[columnIndex];

        if (coluna.getTipo() != null){
            return coluna.getTipo();
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * Obtém o valor de exibição de uma coluna.
     * 
     * @param rowIndex
     *            Linha da coluna.
     * @param columnIndex
     *            Índice da coluna.
     * @return DomainObject a ser exibido na coluna.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex){
        // Obtém o objeto do modelo que esta sendo exibido na linha da tabela.

        if (getFonteDados().size() <= rowIndex){
            return null;
        }
        // Obtém a coluna que está sendo exibida.
        UnicoTableModelTwoColuna coluna = colunas[columnIndex];



        Object domainObject = getFonteDados().get(rowIndex);

        if (domainObject instanceof Map){
            //retorna row completo
            if (coluna.getNome().equals(XorStringDecoderA.decryptWithFixedKey(""))){
                return domainObject;
            }
            return ((Map<String, Object>) domainObject).get(coluna.getNome());
        }
        try{
            Object value = BeanUtil.get(domainObject, coluna.getNome());
            return value;
        }catch (Throwable e){
            UnicoTratamentoExcecao.logar(e);
            return null;
        }
    }

    /**
     * Altera o valor de uma coluna.
     * 
     * @param aValue
     *            Novo valor.
     * @param rowIndex
     *            Linha da coluna.
     * @param columnIndex
     *            Índice da coluna.
     */

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){

        UnicoTableModelTwoColuna coluna = colunas[columnIndex];

        if (rowIndex < getFonteDados().size()){
            Object domainObject = getFonteDados().get(rowIndex);

            if (domainObject instanceof Map){
                ((Map<String, Object>) domainObject).put(coluna.getNome(), aValue);
            }else{
                BeanUtil.set(domainObject, coluna.getNome(), aValue);
            }
        }
    }

    @Override
    public int getRowCount(){
        return getFonteDados().size();
    }

    /**
     * Obtém o valor de um elemento da fonte de dados.
     * 
     * @param <X>
     *            Tipo do valor do elemento.
     * @param row
     *            Linha da fonte de dados.
     * @param atributo
     *            Nome do atributo.
     * @return Valor do atributo.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public <X> X getValor(int row, String atributo){

        E domainObject = getFonteDados().get(row);

        if (domainObject instanceof Map){
            return (X) ((Map) domainObject).get(atributo);
        }else{
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }


    /*  ADAPTADORES DA FONTE DE DADOS  */

	
	public List<E> getFonteDados() {
		if (isFonteDadosNull()) {
			fonteDados = new ArrayList<>();
		}
		return fonteDados;
	}

	

	public void setFonteDados(List<E> fonte) {
		this.fonteDados = fonte;
	}



	/**
	 * Obtém o item que está em determinada posição da lista contida no modelo.
	 * @param index um inteiro.
	 * @return o Pojo.
	 */
	public E get(int index) {
		return getFonteDados().get(index);
	}


	/**
	 * Altera o item que está em determinada posição da lista contida no modelo.
	 * @param index um inteiro.
	 * @param item um pojo.
	 */
	public void set(int index, E item) {
		getFonteDados().set(index, item);
	}


	/**
	 * Adiciona um item no modelo.
	 * @param item um pojo.
	 */
	public void add(E item) {
		getFonteDados().add(item);
	}


	/**
	 * Adiciona um item no modelo.
	 * @param item um pojo.
	 * @param pos um inteiro.
	 */
    public void add(int pos, E item) {
        if (pos < getFonteDados().size() && pos != -1) {
        	getFonteDados().add(pos, item);
        } else {
        	getFonteDados().add(item);
        }
    }


    /**
     * Adiciona todos os itens no modelo.
     * @param itens uma coleção de pojos.
     */
	public void addAll(Collection<E> itens) {
		getFonteDados().addAll(itens);
	}


	/**
	 * Remove um item do modelo.
	 * @param index um inteiro.
	 */
	public void remove(int index) {
		getFonteDados().remove(index);
	}


	/**
	 * Limpa o modelo.
	 */
	public void clear() {
		setFonteDados(null);
	}


	/**
	 * Vefrifica se um item está contido no modelo.
	 * @param item um pojo.
	 * @return boolean.
	 */
	public boolean contains(E item) {
		return getFonteDados().contains(item);
	}
	


	protected boolean isFonteDadosNull() {
		if (fonteDados == null) {
			return true;
		}
		return false;
	}


}
