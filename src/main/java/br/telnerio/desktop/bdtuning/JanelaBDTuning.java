package br.telnerio.desktop.bdtuning;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.StringDecoder;

public class JanelaBDTuning extends UnicoDialog 
{
	//Atributos
	private UnicoNumberField txtMemoria;
	private UnicoNumberField txtMemoriaDisponivel;
	private UnicoCheckBox chkServidorDedicado;
	private UnicoCheckBox chkAtivarLog;
	private UnicoCheckBox chkAtivarOtimizacao;
	private UnicoMaskField txtHoraOtimizacao;
	
	//Construtor
	public JanelaBDTuning() 
	{
		super(StringDecoder.decode(""));
		
		//Demais propriedades
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setBounds(0, 0, 300, 210);
		this.setLocationRelativeTo(null);
		
		//Carrega configurações
		this.carregarConfiguracao();
		
		//Configura componentes
		this.configurarCamposPorChkAtivarOtimizacao();
		
		//Configura botões deste formulário
		this.getBotaoCancelar().setText(StringDecoder.decode(""));
		this.getBotaoOk().setText(StringDecoder.decode(""));
	}

	//Método para devolver os componentes
	@Override
	protected JPanel criarContentPanel() 
	{
		//Cria componentes
		UnicoPanel panel = new UnicoPanel(new BorderLayout());;
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		UnicoForm form = new UnicoForm("");
		
		//Adiciona os componentes no formulário
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getChkAtivarOtimizacao(), 12, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTxtHoraOtimizacao(), 8, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTxtMemoria(), 12, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getChkServidorDedicado(), 10, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTxtMemoriaDisponivel(), 12, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getChkAtivarLog(), 10, true);
		form.pack();
		panel.add(form, StringDecoder.decode(""));
		
		//Devolve resultado
		return panel;
	}
	
	//Propriedade
	private UnicoCheckBox getChkAtivarLog() 
	{
		//Verifica inicializacao de componente
		if(this.chkAtivarLog == null)
		{
			this.chkAtivarLog = new UnicoCheckBox(StringDecoder.decode(""));
			this.chkAtivarLog.setSelected(false);
		}
		
		//Devolve resultado
		return chkAtivarLog;
	}
	
	//Propriedade
	private UnicoCheckBox getChkServidorDedicado() 
	{
		//Verifica inicializacao de componente
		if(this.chkServidorDedicado == null)
		{
			//Configura
			this.chkServidorDedicado = new UnicoCheckBox(StringDecoder.decode(""));
			this.chkServidorDedicado.addMouseListener(new MouseAdapter()
			{
				//Método para identificar um evento
			    @Override
			    public void mouseClicked(MouseEvent evento) 
			    {
			        //Método para configurar o campo de memória
			    	JanelaBDTuning.this.configurarCampoMemoriaDisponivel();
			    }
			});
			this.chkServidorDedicado.setSelected(true);
		}
		
		//Devolve resultado
		return chkServidorDedicado;
	}
	
	//Método para configurar o campo de memória
	private void configurarCampoMemoriaDisponivel()
	{
		//Verifica seleção do checkbox
		if(this.getChkServidorDedicado().isSelected())
		{
			//Configura caixa de texto sem edição
			this.getTxtMemoriaDisponivel().setEnabled(false);
			this.getTxtMemoriaDisponivel().aplicaValorDefault();
		}
		else
		{
			//Permite por editar a memória disponível
			this.getTxtMemoriaDisponivel().setEnabled(true);
			this.getTxtMemoriaDisponivel().setValor(null);
		}
	}

	//Método para processar a gravação dos dados no objeto
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException 
	{
		//Verifica propriedades
		if(!this.getTxtHoraOtimizacao().validar())
		{
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), this.getTxtHoraOtimizacao().getErro());
		}
		
		//Altera cursor
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		//Grava a propriedade de otimização automática
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 626, Boolean.valueOf(this.getChkAtivarOtimizacao().getValorBoolean()));
		
		//Verifica seleção de checkbox
		if(this.getChkAtivarOtimizacao().isSelected())
		{
			//Grava o horário da otimização
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 625, this.getTxtHoraOtimizacao().getValorString());
			
			//Configura banco de dados
			boolean servidorDedicado = this.getChkServidorDedicado().isSelected();
			boolean ativarLog = this.getChkAtivarLog().isSelected();
			int memoria = this.getTxtMemoriaDisponivel().getValor().intValue();
			ConfiguradorDBA.getInstance().configurar(servidorDedicado, ativarLog, memoria);
			
			//Grava configuração
			this.gravarConfiguracao();
		}
		else
		{
			//Remove a configuração
			ConfiguradorDBA.getInstance().removerConfiguracao();
		}
		
		//Altera cursor
		this.setCursor(Cursor.getDefaultCursor());
	}

	//Propriedade
	private UnicoNumberField getTxtMemoria() 
	{
		//Verifica instanciação do objeto
		if(this.txtMemoria == null)
		{
			//Cria o objeto
			this.txtMemoria = new UnicoNumberField("", StringDecoder.decode(""));
			this.txtMemoria.setEnabled(false);
			this.txtMemoria.setValor(Util.getMemoriaOS());
		}
		
		//Devolve resultado
		return txtMemoria;
	}

	//Propriedade
	private UnicoNumberField getTxtMemoriaDisponivel() 
	{
		//Verifica instanciação do objeto
		if(this.txtMemoriaDisponivel == null)
		{
			//Cria o objeto
			this.txtMemoriaDisponivel = new UnicoNumberField("", StringDecoder.decode(""));
			this.txtMemoriaDisponivel.setEnabled(false);
			this.txtMemoriaDisponivel.setValor(this.calulaMemoriaDisponivel());
			this.txtMemoriaDisponivel.setValorDefault(Integer.valueOf(calulaMemoriaDisponivel()));
		}
		
		//Devolve o objeto
		return txtMemoriaDisponivel;
	}

	//Propriedade
	private UnicoCheckBox getChkAtivarOtimizacao() 
	{
		//Verifica inicializacao de componente
		if(this.chkAtivarOtimizacao == null)
		{
			//Cria componente
			this.chkAtivarOtimizacao = new UnicoCheckBox(StringDecoder.decode(""));
			
			//Configura o evento
			this.chkAtivarOtimizacao.addChangeListener(e -> this.configurarCamposPorChkAtivarOtimizacao());
		}

		//Devolve resultado
		return chkAtivarOtimizacao;
	}
	
	//Método para configurar campos por evento do checkbox
	private void configurarCamposPorChkAtivarOtimizacao()
	{
		//Habilita os campos conforme a seleção do checkbox
		this.getTxtHoraOtimizacao().setEnabled(this.chkAtivarOtimizacao.isSelected());
		this.getChkServidorDedicado().setEnabled(this.chkAtivarOtimizacao.isSelected());
		this.getChkAtivarLog().setEnabled(this.chkAtivarOtimizacao.isSelected());
		if(this.chkAtivarOtimizacao.isSelected())
		{
			//Total de memória que será reservada ao banco de dados
			this.configurarCampoMemoriaDisponivel();
		}
		else
		{
			//Desativa o campo de memória
			this.getTxtMemoriaDisponivel().setEnabled(false);
		}
	}

	//Propriedade
	private UnicoMaskField getTxtHoraOtimizacao() 
	{
		//Verifica instanciação do objeto
		if(this.txtHoraOtimizacao == null)
		{
			//Cria o objeto
			this.txtHoraOtimizacao = new UnicoMaskField(TipoMascara.HORA.getId(), StringDecoder.decode(""));
			this.txtHoraOtimizacao.setObrigatorio(true);
			
			//Configura componente e realiza validação
			this.txtHoraOtimizacao.addValidador((campo, valor) -> 
			{
				try
				{
					//Verifica valor informado
					LocalTime.parse(valor, DateTimeFormatter.ISO_TIME);
				}
				catch(Throwable err)
				{
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
				}
			});
		}
		
		//Devolve o objeto
		return txtHoraOtimizacao;
	}
	
	//Método para calcular quantidade de memória disponível e devolver de forma inteira
	private int calulaMemoriaDisponivel()
	{
		int memoria = 0;
		
		//Define memória
		memoria = Double.valueOf(Util.getMemoriaOS() * 0.30).intValue();
		
		//Valida o valor
		if(memoria > 512)
		{
			//Máximo de memória disponível
			memoria = 512;
		}
		
		//Devolve resultado
		return memoria;
	}
	
	//Método para gravar configuração
	private void gravarConfiguracao()
	{
		try
		{
			//Cria objeto
			ConfiguracaoDBA configuracao = new ConfiguracaoDBA(this.getChkServidorDedicado().isSelected(), this.getChkAtivarLog().isSelected(), this.getTxtMemoriaDisponivel().getValor().intValue());
			
			//Configura escrita no HD
			try(OutputStream file = new FileOutputStream(StringDecoder.decode("")))
			{
				try(OutputStream buffer = new BufferedOutputStream(file))
				{
					try(ObjectOutput output = new ObjectOutputStream(buffer))
					{
						output.writeObject(configuracao);
					}
				}
			}
		}
		catch(IOException ex)
		{
			//Registra erro
			UnicoTratamentoExcecao.logar(ex);
		}
	}
	
	//Método para carregar configuração
	private void carregarConfiguracao()
	{
		//Recupera a configuração das propriedades
		this.getTxtHoraOtimizacao().setValor(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 625));
		this.getChkAtivarOtimizacao().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 626));

		//Verifica se existe arquivo
		if(!Files.exists(Paths.get(StringDecoder.decode(""))))
			return;
		
		try
		{
			//Cria objeto
			ConfiguracaoDBA configuracao;
			
			//Configura leitura no HD
			try(InputStream file = new FileInputStream(StringDecoder.decode("")))
			{
				try(InputStream buffer = new BufferedInputStream(file))
				{
					try(ObjectInput input = new ObjectInputStream(buffer))
					{
						//Recupera o objeto definido
						if((configuracao = (ConfiguracaoDBA)input.readObject()) != null)
						{
							//Configura
							this.getChkServidorDedicado().setSelected(configuracao.isServidorDedicado());
							this.configurarCampoMemoriaDisponivel();
							this.getTxtMemoriaDisponivel().setValor(configuracao.getMemoriaDisponivel());
							this.getChkAtivarLog().setSelected(configuracao.isAtivarLog());
						}
					}
				}
			}
		}
		catch(ClassNotFoundException | IOException ex)
		{
			//Registra erro
			UnicoTratamentoExcecao.logar(ex);
		}
	}
}
