/*
 * Lays out the edit form for a ClassificacaoCliente: a description plus four percentage fields,
 * one discount and one surcharge for purchases and one of each for monthly fees. Each of the four
 * number fields gets its own key listener. On every key release, the listener runs
 * habilitaDesabilitaCampos, which keeps discount and surcharge mutually exclusive within each
 * pair. populaView runs the same check after loading a record, so the rule also holds for values
 * that did not come from typing.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import unnamed.StringCriptografada;

public class ClassificacaoClienteView extends UnicoFormPanel<ClassificacaoCliente>{

	private UnicoTextField txtDescricao;
	private UnicoNumberField txtPercentualDescontoCompra;
	private UnicoNumberField txtPercentualAcrescimoCompra;
	private UnicoNumberField txtPercentualDescontoMensalidade;
	private UnicoNumberField txtPercentualAcrescimoMensalidade;

	/**
	 * Package-private, so only classes in this package, such as ClassificacaoClienteTransacao, can
	 * create the view.
	 */
	ClassificacaoClienteView() {
		initComponents();
	}

	private void initComponents() {

		// Every field is reached through its lazy getter, so the key listeners are attached before
		// the fields are placed on the form.
		UnicoForm painelCampos = new UnicoForm("");
		painelCampos.addFormComponente("", StringCriptografada.decrypt(""),
				getTxtDescricao(), 50, true);
		
		painelCampos.addFormComponente(StringCriptografada.decrypt(""), StringCriptografada.decrypt(""),
				getTxtPercentualDescontoCompra(), 15, true);
		
		painelCampos.addFormComponente(StringCriptografada.decrypt(""), StringCriptografada.decrypt(""),
				getTxtPercentualAcrescimoCompra(), 15, true);
		
		painelCampos.addFormComponente(StringCriptografada.decrypt(""), StringCriptografada.decrypt(""),
				getTxtPercentualDescontoMensalidade(), 15, true);
		
		painelCampos.addFormComponente(StringCriptografada.decrypt(""), StringCriptografada.decrypt(""),
				getTxtPercentualAcrescimoMensalidade(), 15, true);

		add(StringCriptografada.decrypt(""), painelCampos, true);
	}

	/**
	 * @return the txtDescricao
	 */
	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(StringCriptografada.decrypt(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	/**
	 * @return the txtPercentualDescontoCompra
	 */
	private UnicoNumberField getTxtPercentualDescontoCompra() {
		if(txtPercentualDescontoCompra == null){
			txtPercentualDescontoCompra = new UnicoNumberField(StringCriptografada.decrypt(""));
			txtPercentualDescontoCompra.addKeyListener(getKeyAdapter());
		}
		return txtPercentualDescontoCompra;
	}


	/**
	 * @return the txtPercentualAcrescimoCompra
	 */
	private UnicoNumberField getTxtPercentualAcrescimoCompra() {
		if(txtPercentualAcrescimoCompra == null){
			txtPercentualAcrescimoCompra = new UnicoNumberField(StringCriptografada.decrypt(""));
			txtPercentualAcrescimoCompra.addKeyListener(getKeyAdapter());
			
		}
		return txtPercentualAcrescimoCompra;
	}

	/**
	 * @return the txtPercentualDescontoMensalidade
	 */
	private UnicoNumberField getTxtPercentualDescontoMensalidade() {
		if(txtPercentualDescontoMensalidade == null){
			txtPercentualDescontoMensalidade = new UnicoNumberField(StringCriptografada.decrypt(""));
			txtPercentualDescontoMensalidade.addKeyListener(getKeyAdapter());
		}
		return txtPercentualDescontoMensalidade;
	}

	/**
	 * @return the txtPercentualAcrescimoMensalidade
	 */
	private UnicoNumberField getTxtPercentualAcrescimoMensalidade() {
		if(txtPercentualAcrescimoMensalidade == null){
			txtPercentualAcrescimoMensalidade = new UnicoNumberField(StringCriptografada.decrypt(""));
			txtPercentualAcrescimoMensalidade.addKeyListener(getKeyAdapter());
		}
		return txtPercentualAcrescimoMensalidade;
	}
	
	/**
	 * @return the keyAdapter
	 */
	private KeyAdapter getKeyAdapter() {
		// Returns a new adapter on each call, so each percentage field holds its own listener
		// instance. All of them call the same method.
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				habilitaDesabilitaCampos();
			}
		};
	}

	/**
	 * Desconto e acréscimo são exclusivos entre si: preencher um desabilita e zera o outro.
	 */
	private void habilitaDesabilitaCampos(){
		// The monthly pair is checked in order, discount first. Example: a loaded record with
		// discount 5 and surcharge 3 gets its surcharge disabled and set to 0. The next test then
		// sees 0 and leaves the discount enabled.
		if(getTxtPercentualDescontoMensalidade().getValor().compareTo(BigDecimal.ZERO) > 0){
			getTxtPercentualAcrescimoMensalidade().setEnabled(false);
			getTxtPercentualAcrescimoMensalidade().setValor(BigDecimal.ZERO);
		}else{
			getTxtPercentualAcrescimoMensalidade().setEnabled(true);
		}
		// Runs after the block above, so it sees the surcharge value as that block may have just
		// reset it.
		if(getTxtPercentualAcrescimoMensalidade().getValor().compareTo(BigDecimal.ZERO) > 0){
			getTxtPercentualDescontoMensalidade().setEnabled(false);
			getTxtPercentualDescontoMensalidade().setValor(BigDecimal.ZERO);
		}else{
			getTxtPercentualDescontoMensalidade().setEnabled(true);
		}
		
		// The purchase pair follows the same rule and order on its own, independent of the monthly
		// pair.
		if(getTxtPercentualDescontoCompra().getValor().compareTo(BigDecimal.ZERO) > 0){
			getTxtPercentualAcrescimoCompra().setEnabled(false);
			getTxtPercentualAcrescimoCompra().setValor(BigDecimal.ZERO);
		}else{
			getTxtPercentualAcrescimoCompra().setEnabled(true);
		}
		if(getTxtPercentualAcrescimoCompra().getValor().compareTo(BigDecimal.ZERO) > 0){
			getTxtPercentualDescontoCompra().setEnabled(false);
			getTxtPercentualDescontoCompra().setValor(BigDecimal.ZERO);
		}else{
			getTxtPercentualDescontoCompra().setEnabled(true);
		}
	}

	@Override
	public void populaView(ClassificacaoCliente domain)	throws UnicoMensagemUsuarioException {
		super.populaView(domain);
		
		// Reapplies the exclusivity after loading, so a stored nonzero value disables its
		// opposite. If both values in a pair are positive, the view zeroes the surcharge.
		habilitaDesabilitaCampos();
	}
}
