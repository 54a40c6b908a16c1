/*
 * Builds and validates the cost center form, with an optional parent. The constructor works out
 * the tree level (parent level plus one, or 1), then reads the mask and width for that level from
 * the configuration. It then builds the fields and either suggests a new extended code (mode 0) or
 * loads the given entity. Field validators chain together: the extended code check can fill the
 * group, the group check can fill the reduced code, and the reduced code check rejects codes
 * already in use. getObjeto copies the fields back into an entity for saving.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CodigoReduzidoCentroCustoGrupoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.math.BigDecimal;

import static unnamed.XorStringDecoderA.$;

public class CentroCustoView extends UnicoFormPanel<CentroCusto> 
{
	private CentroCusto centroCusto;
	private CentroCusto centroCustoPai;
	/**
	 * Assigned only inside the group field's validator and read by CentroCustoTransacao.grava to
	 * advance the group counter.
	 */
	private CodigoReduzidoCentroCustoGrupo grupoCodigoReduzido;
	private ConfiguracaoCentroCusto configuracao;
	private UnicoCheckBox checkInativa;
	private UnicoEnumComboBox<TipoCentroCusto> comboTipoConta;
	private UnicoNumberField editGrupo;
	private UnicoNumberField editCodigoReduzido;
	private UnicoMaskField editCodigoExtenso;
	private UnicoTextField editDescricao;

	
	/**
	 * Both are derived from the level in the constructor; the mask shapes the extended code field
	 * and is stripped from its text before lookups and saving.
	 */
	private String mascara;
	private int qtdCaracteres;
	/**
	 * Copy of the window mode: 0 adds the group field and builds a fresh entity, 1 locks the code
	 * fields, 2 locks every loaded field.
	 */
	private int transacao;
		
	public CentroCustoView(int modo, CentroCusto centroCustoPai, CentroCusto centro, ConfiguracaoCentroCusto configuracao)
	{
		this.transacao = modo;
		
		// A null entity is replaced by an empty one so that later reads of centroCusto and its id
		// need no null checks.
		if(centro == null)
			centro = new CentroCusto();
		
		this.centroCustoPai = centroCustoPai;
		this.centroCusto = centro;
		this.configuracao=configuracao;
		
		objetoPojoOriginal = centro;	

		// Example: a parent at level 2 puts the new center at level 3; with no parent it is level
		// 1.
		int nivel =1;
		
		if (centroCustoPai != null)
			nivel = centroCustoPai.getNivelCentro() + 1;
		
		mascara = CentroCustoRN.getInstance().getMascara(nivel, configuracao);		
		qtdCaracteres = CentroCustoRN.getInstance().getQuantidadeCaracteres(nivel, configuracao);
		
		// Must follow the mask and width lookups, because the extended code field is created with
		// mascara and laid out with qtdCaracteres.
		initComponentes(modo);
		
		// modo 0: inclusão, sugere o próximo código extenso
		if(modo != 0)
			atualizaComponentes();
		else
			getEditCodigoExtenso().setValor(CentroCustoRN.getInstance().buscaCodigoExtenso(configuracao, centroCustoPai, nivel, Contexto.getInstance().getFilial().getIdEmpresa()));
	}
	
	private void initComponentes(int modo)
	{
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente($(""), $(""), getEditCodigoExtenso(), qtdCaracteres, false, true);		
		
		// The group field is only shown in mode 0, although getEditGrupo still creates it lazily
		// in other modes when the extended code validator fills it.
		if(modo == 0)
			form.addFormComponente( $(""), $(""), getEditGrupo(), 3 , false, true);		
		
		form.addFormComponente( $(""), $(""), getEditCodigoReduzido(), 10 , false, true);		
		form.addFormComponente( $(""), $(""), getEditDescricao(), 42 , false, true);		
		form.addFormComponente( $(""), $(""), getComboTipoConta(), 18 , false, true);		
		form.addFormComponente( $(""), "", getCheckInativa(), 17 , false, false);
		
		add($(""), form, true);
	}
	
	@Override
	public CentroCusto getObjeto() throws UnicoMensagemUsuarioException
	{		
		String codigoExtenso;
		
		// In mode 0 each call starts from a new entity, so it carries no id, and its parent link
		// and level come from centroCustoPai; other modes reuse the loaded entity and keep its id.
		if(transacao == 0)
		{
			centroCusto = new CentroCusto();
			if(centroCustoPai != null)
			{
				centroCusto.setIdCentroCustoPai(centroCustoPai.getId());
				centroCusto.setNivelCentro(centroCustoPai.getNivelCentro() + 1);
			}	
			else
				centroCusto.setNivelCentro(1);
		}
		
		codigoExtenso = (String) getEditCodigoExtenso().getValor();
		
		// The per-level values are split from the text while the mask is still applied; only the
		// stored extended code is stripped.
		setValoresPorNiveis(codigoExtenso);

		
		// limpando a máscara
		if(codigoExtenso != null)
			codigoExtenso = Util.limpaMascara(codigoExtenso,mascara);
		
		centroCusto.setCodigoExtenso(codigoExtenso);
		
		if(getEditCodigoReduzido().getValor() != null)
		{
			BigDecimal codigoReduzido;
			
			codigoReduzido = getEditCodigoReduzido().getValor();
			// The BigDecimal goes through Integer and back to text, so a value of 17 is stored as
			// "17".
			centroCusto.setCodigoReduzido(Integer.valueOf(codigoReduzido.toString()).toString());
		}
		else
			centroCusto.setCodigoReduzido(null);
		
		centroCusto.setDescricao(getEditDescricao().getValorString());
		centroCusto.setTipoCentroCusto((TipoCentroCusto) getComboTipoConta().getSelectedItem());
		centroCusto.setInativa(getCheckInativa().isSelected());
		centroCusto.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
		
		return centroCusto;
	}

	private void atualizaComponentes()
	{
		if(centroCusto != null)
		{
			getEditCodigoExtenso().setValor(centroCusto.getCodigoExtenso());
			// The stored reduced code is passed through Util.apenasNumeros before being parsed
			// into the numeric field.
			getEditCodigoReduzido().setValor(Integer.valueOf(Util.apenasNumeros(centroCusto.getCodigoReduzido())));
			getEditDescricao().setValor(centroCusto.getDescricao());
			getComboTipoConta().setValor(centroCusto.getTipoCentroCusto());
			getCheckInativa().setValor(centroCusto.isInativa());
			
			if(transacao == 2)
			{
				getEditCodigoExtenso().setEnabled(false);
				getEditCodigoReduzido().setEnabled(false);
				getEditDescricao().setEnabled(false);
				getComboTipoConta().setEnabled(false);
				getCheckInativa().setEnabled(false);
			}
			else if(transacao == 1)
			{
				getEditGrupo().setEnabled(false);
				getEditCodigoReduzido().setEnabled(false);
				getEditCodigoExtenso().setEnabled(false);
			}
		}
	}
	
	private UnicoMaskField getEditCodigoExtenso()
	{
		if(editCodigoExtenso==null)
		{						
			editCodigoExtenso= new UnicoMaskField(mascara,$(""));
			editCodigoExtenso.setObrigatorio(true);
			editCodigoExtenso.addValidador(new UnicoValidadorListener()
			{
				@Override
				public void validaCampo(UnicoFormComponent formComponent, String value) throws UnicoMensagemUsuarioException
				{
					if(value == null || value.isEmpty())
						throw new UnicoMensagemUsuarioException($(""),$(""));
					
					else
					{
						String codigo = Util.limpaMascara(value,mascara);
												
						CentroCusto conta = CentroCustoRN.getInstance().buscaCentroCusto(codigo, Contexto.getInstance().getFilial().getIdEmpresa());
						Long id=null;
						
						if(centroCusto != null)
							id = centroCusto.getId();
						
						// A match is rejected only when it is a different record; finding the
						// entity being edited (same id) is allowed, while an entity with no id
						// conflicts with any match.
						if(conta != null && !conta.getId().equals(id))
							throw new UnicoMensagemUsuarioException($(""), $(""));
						
						validaCodigoNivel(value);
						
						if(!contaPertencePai(value))
							throw new UnicoMensagemUsuarioException($(""), $(""));
						
						// The group defaults to the first character of the code.
						Integer grupo = Integer.valueOf(value.substring(0,1));
						
						// The group is only filled when it is empty or zero, so a group the user
						// already entered is kept.
						if(getEditGrupo().getValor() == null || getEditGrupo().getValor().compareTo(BigDecimal.ZERO) == 0)
						{
							// When the first character is 0, the group is taken from the last
							// character of the first segment instead, e.g. a first segment 03
							// gives group 3; the loop visits only index 0.
							if(grupo.equals(0))				
							{
								String[] splitContaCodigo = value.split($(""));
								
								for (int i=0; i<1; i++) 
								{
									String vetorSplit = splitContaCodigo[i];						
									
									//verificando qual o grupo que pertence a conta
									grupo = Integer.valueOf(vetorSplit.substring(vetorSplit.length()-1, vetorSplit.length()));
									
								}
							}
							
							getEditGrupo().setValor(grupo);
						}
					}
				}
			});
		}
		
		return editCodigoExtenso;
	}
	
	public UnicoNumberField getEditGrupo()
	{
		if(editGrupo==null)
		{
			editGrupo= new UnicoNumberField("",$(""));
			editGrupo.setObrigatorio(true);
			editGrupo.addValidador(new UnicoValidadorListener()
			{
				@Override
				public void validaCampo(UnicoFormComponent formComponent, String value) throws UnicoMensagemUsuarioException
				{
					if(Util.stringNullOrEmpty(value))
						throw new UnicoMensagemUsuarioException($(""), $(""));
					
					Integer grupo = Integer.valueOf(value);


					// Accepted groups run from 0 to getTamanhoMaximo inclusive.
					if(grupo < 0 || grupo > CodigoReduzidoCentroCustoGrupoRN.getInstance().getTamanhoMaximo())
						throw new UnicoMensagemUsuarioException($(""), $(""));
					else
					{
						CodigoReduzidoCentroCustoGrupo grupoCodigoReduzido = CodigoReduzidoCentroCustoGrupoRN.getInstance().buscaGrupoCodigoReduzido(Contexto.getInstance().getFilial().getIdEmpresa(),grupo);

						if(grupoCodigoReduzido == null)
							throw new UnicoMensagemUsuarioException($(""), $(""));
						else
						{	
							// Stored before the counter check, so the group stays recorded even
							// when that check then rejects it.
							CentroCustoView.this.grupoCodigoReduzido = grupoCodigoReduzido;
							
							if(grupoCodigoReduzido.getContadorAtual() == null || grupoCodigoReduzido.getContadorAtual() == 0)
								throw new UnicoMensagemUsuarioException($(""), $(""));
							else
							{
								// The reduced code is suggested from the group counter only when
								// the user has not already typed a non-zero value.
								if(Util.bigDecimalNullOrZero(getEditCodigoReduzido().getValor()))
									getEditCodigoReduzido().setValor(grupoCodigoReduzido.getContadorAtual());
							}
						}
					}

				}
			});
		}
		
		return editGrupo;
	}
	
	public UnicoNumberField getEditCodigoReduzido()
	{
		if(editCodigoReduzido==null)
		{			
			editCodigoReduzido= new UnicoNumberField("",$(""));
			editCodigoReduzido.setObrigatorio(true);
			editCodigoReduzido.addValidador(new UnicoValidadorListener()
			{
				@Override
				public void validaCampo(UnicoFormComponent formComponent, String value) throws UnicoMensagemUsuarioException
				{
					if(Util.stringNullOrEmpty(value))
						throw new UnicoMensagemUsuarioException($(""), $(""));
										
					// Looks up the field's own current value rather than the validated text, and
					// rejects any existing center with that reduced code, without comparing ids.
					CentroCusto conta = CentroCustoRN.getInstance().buscaCentroCustoPorCodigoReduzido(editCodigoReduzido.getValor().toString(), Contexto.getInstance().getFilial().getIdEmpresa());

					if(conta != null)
						throw new UnicoMensagemUsuarioException($(""), $(""));
				}
			});
		}
		
		return editCodigoReduzido;
	}
	
	public UnicoTextField getEditDescricao()
	{
		if(editDescricao==null)
		{
			editDescricao= new UnicoTextField(40,$(""));
			editDescricao.setObrigatorio(true);
		}
		
		return editDescricao;
	}

	public UnicoEnumComboBox<TipoCentroCusto> getComboTipoConta()
	{
		if(comboTipoConta==null)
		{
			comboTipoConta= new UnicoEnumComboBox<TipoCentroCusto>(TipoCentroCusto.class,$(""));
			comboTipoConta.setObrigatorio(true);
		}
		
		return comboTipoConta;
	}

	public UnicoCheckBox getCheckInativa()
	{		
		if(checkInativa==null)
			checkInativa= new UnicoCheckBox($(""),$(""));
		
		return checkInativa;
	}
	
	private void validaCodigoNivel(String codigoExtenso) throws UnicoMensagemUsuarioException
	{
		// Each segment must have exactly the length configured for its level (segment i is level
		// i+1), and the error names the failing level. For example, if level 2 is configured with
		// 3 characters, a second segment 01 fails with level 2.
		String[] nivel = codigoExtenso.split($(""));
		
		for (int i=0; i<nivel.length; i++) 
		{
			String n = nivel[i];
						
			int qtd = CentroCustoRN.getInstance().getQuantidadePorNivel(i+1, configuracao);
			
			if(n.trim().length() != qtd)
				throw new UnicoMensagemUsuarioException($(""),$("")+(i+1));
		}		
	}
	
	private boolean contaPertencePai(String codigo)
	{
		// With no parent every code passes; otherwise the first getNivelCentro segments must equal
		// the parent's per-level properties, e.g. a level 2 parent checks segments 1 and 2.
		if(centroCustoPai != null)
		{
			String[] nivel = codigo.split($(""));
		
			for (int i=0; i<centroCustoPai.getNivelCentro(); i++) 
			{
				Object niv = BeanUtil.get(centroCustoPai,$("")+(i+1)); 
						
				if(!nivel[i].equals(niv))				
					return false;
			}
		}
			
		return true;
	}
	
	private void setValoresPorNiveis(String codigoExtenso)
	{
		// A root center keeps the whole code text in level 1. A child writes each segment to the
		// level property numbered i+1, the same properties contaPertencePai reads from the parent.
		if(centroCustoPai == null)
			centroCusto.setNumeroNivel1(codigoExtenso);
		else		
		{
			String[] vetorNiveis = codigoExtenso.split($(""));
			
			for (int i = 0; i < vetorNiveis.length; i++) 
			{
				BeanUtil.set(centroCusto, $("") + (i+1), vetorNiveis[i]);
			}
		}		
	}

	/**
	 * Read by CentroCustoTransacao.grava after the center is saved; it is null when the group
	 * validator never got as far as finding a group.
	 */
	public CodigoReduzidoCentroCustoGrupo getGrupoCodigoReduzido() 
	{
		return grupoCodigoReduzido;
	}
}
